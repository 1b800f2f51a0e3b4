/*
 * Runs the ChatPoller singleton against the server's long poll. setUp resets, logs in as account 1
 * and starts polling. One test sets a notice value on the server, then checks that it shows up in
 * the status map and stays at that value. The other appends an unread message and expects the
 * total unread count to rise by one.
 */
package com.example.eiffelyk.yijianlian.modules.notice.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice poller against the stand-in server's long poll. */
@RunWith(RobolectricTestRunner.class)
public class ChatPollerTest {

    private final ChatPoller poller = ChatPoller.getInstance();

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        poller.start();
    }

    @Test
    public void newWantValueIsAcknowledgedAndSentBack() throws InterruptedException {
        // Sets the "new-want" notice for account 1 on the server.
        TestSupport.SERVER.state().notice(1, "new-want");
        assertTrue(TestSupport.waitFor(() -> "1".equals(poller.getStatusMap().get("new-want"))));
        // Once acknowledged, every later request carries the server's value, so it is not
        // announced again.
        long end = System.currentTimeMillis() + 1500;
        // Checks every 10 ms for 1.5 s that the value stays "1".
        while (System.currentTimeMillis() < end) {
            assertEquals("1", poller.getStatusMap().get("new-want"));
            Thread.sleep(10);
        }
    }

    @Test
    public void aNewMessageOnTheServerRaisesTheUnreadCount() {
        StubState state = TestSupport.SERVER.state();
        // The first poll fetches the conversations as they are.
        assertTrue(TestSupport.waitFor(() -> poller.getChatBean() != null));
        // The baseline is taken after the first answer, so only the message added below can change
        // the count.
        int before = poller.getTotalUnreadCount();

        synchronized (state) {
            JsonObject m = new JsonObject();
            m.addProperty("id", state.nextId("messages"));
            m.addProperty("from", 101);
            m.addProperty("to", 1);
            m.addProperty("type", 0);
            m.addProperty("content", "刹车盘到货了");
            // A fixed time in seconds, since only the unread flag affects the count.
            m.addProperty("time", 1704070000);
            m.addProperty("read", false);
            state.list("messages").add(m);
            // Wakes any thread waiting on the state, so the long poll reports the new message
            // without waiting out its timeout.
            state.notifyAll();
        }

        assertTrue(TestSupport.waitFor(() -> poller.getTotalUnreadCount() == before + 1));
    }
}
