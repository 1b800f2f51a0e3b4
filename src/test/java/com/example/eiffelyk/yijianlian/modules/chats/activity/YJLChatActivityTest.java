/*
 * Drives the chat screen under Robolectric against the server state held by TestSupport.SERVER,
 * checking both what the screen shows and what the server stored. Most tests open the conversation
 * with contact 101 the way the contact list does, then wait for its three messages before acting.
 * shown reads the model list behind the message RecyclerView, and lastServerMessage reads the
 * newest stored message under the state's lock, so each test can compare the screen with the
 * server. The last two tests start from the contact screen's openChatWithStaff instead: once for a
 * company with a free staff member, once for a company with no staff.
 */
package com.example.eiffelyk.yijianlian.modules.chats.activity;

import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.row;
import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.chats.fragment.YJLChatLookImageFragment;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatMessage;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLChatActivityTest {

    @Before
    public void setUp() {
        // Every test starts from the state set by ChatTestViews.freshStart. The counts below rely
        // on it: three messages with contact 101, and four in the server's message list in all.
        ChatTestViews.freshStart();
    }

    /** The conversation with staff member 101, opened as the contact list opens it. */
    private YJLChatActivity open101() {
        YJLModelChatContacts contact = new YJLModelChatContacts();
        contact.setContact(101);
        contact.setNickname("恒通客服小李");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJLChatActivity.class);
        // The chat screen takes its contact from the "chat_contact" extra. Only the id and
        // nickname are filled in here.
        intent.putExtra("chat_contact", contact);
        // setup() runs the lifecycle through resume, so loading has begun when the activity is
        // returned. Loading finishes later, which is why each test waits with TestSupport.waitFor
        // before reading the list.
        return Robolectric.buildActivity(YJLChatActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<YJLModelChatMessage> shown(YJLChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_chat_messages);
        // The cast assumes the list's adapter is a BaseRecyclerViewAdapter of messages. getData
        // returns the models rather than the views, so counts include rows that are not laid out.
        return ((com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter<YJLModelChatMessage>) list.getAdapter()).getData();
    }

    private static JsonObject lastServerMessage() {
        StubState s = TestSupport.SERVER.state();
        // The state is also changed by the server's threads, so it is read under its own monitor
        // to avoid seeing the list mid-change.
        synchronized (s) {
            // The last element is the newest message, because new messages are appended to the
            // list. This throws if the list is empty.
            JsonElement last = s.list("messages").get(s.list("messages").size() - 1);
            return last.getAsJsonObject();
        }
    }

    @Test
    public void showsTheMessagesAndSendsAText() {
        YJLChatActivity activity = open101();
        // Row 0 is an incoming message shown on the left; row 1 is one of the account's own, shown
        // on the right.
        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 3));
        RecyclerView list = activity.findViewById(R.id.rv_chat_messages);
        assertEquals("您好，欢迎光临恒通汽配", text(row(list, 0), R.id.tv_chat_left_text));
        assertEquals("奥迪A6L的前刹车盘有货吗？", text(row(list, 1), R.id.tv_chat_right_text));

        EditText input = activity.findViewById(R.id.et_chat_input);
        input.setText("明天能到货吗");
        activity.findViewById(R.id.tv_chat_send).performClick();

        // The poller may bring the sent message back before the send's own answer clears the input.
        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 4 && input.getText().length() == 0));
        // The stored message carries the typed text, from 1 (the logged-in account) and to 101
        // (the open contact).
        JsonObject sent = lastServerMessage();
        assertEquals("明天能到货吗", sent.get("content").getAsString());
        assertEquals(1, sent.get("from").getAsInt());
        assertEquals(101, sent.get("to").getAsInt());
        assertEquals("明天能到货吗", text(row(list, 3), R.id.tv_chat_right_text));
        assertEquals("", input.getText().toString());
        // Opening the conversation marked the contact's messages read.
        assertTrue(TestSupport.waitFor(() -> {
            synchronized (TestSupport.SERVER.state()) {
                return TestSupport.SERVER.state().find("messages", "id", 3).get("read").getAsBoolean();
            }
        }));
    }

    @Test
    public void anEmptyTextIsNotSent() {
        YJLChatActivity activity = open101();
        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 3));
        // The input is left untouched, so the send click should only show the toast.
        activity.findViewById(R.id.tv_chat_send).performClick();
        assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
        // settle gives any request time to land. The count is still 4, the seeded total across all
        // conversations, which shows nothing was posted.
        TestSupport.settle();
        assertEquals(4, TestSupport.SERVER.state().list("messages").size());
    }

    @Test
    public void aMessageAddedOnTheServerReachesTheOpenConversation() {
        YJLChatActivity activity = open101();
        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 3));
        // Let the poller take in the current state first.
        assertTrue(TestSupport.waitFor(() -> ChatPoller.getInstance().getChatBean() != null));

        StubState s = TestSupport.SERVER.state();
        // The message is appended under the state's lock, and notifyAll wakes any thread waiting
        // on the state. A pending poll can then answer without waiting out its timeout.
        synchronized (s) {
            JsonObject m = new JsonObject();
            // nextId yields the next free id in "messages", so the new entry does not clash with a
            // seeded one.
            m.addProperty("id", s.nextId("messages"));
            m.addProperty("from", 101);
            m.addProperty("to", 1);
            m.addProperty("type", 0);
            m.addProperty("content", "已为您安排发货");
            // Times are stored in seconds, so the current time in milliseconds is divided by 1000.
            m.addProperty("time", System.currentTimeMillis() / 1000);
            m.addProperty("read", false);
            s.list("messages").add(m);
            s.notifyAll();
        }

        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 4));
        RecyclerView list = activity.findViewById(R.id.rv_chat_messages);
        // A message from 101 to the account appears as a left-hand row at index 3, after the three
        // earlier ones.
        assertEquals("已为您安排发货", text(row(list, 3), R.id.tv_chat_left_text));
    }

    @Test
    public void sendsAPictureThroughQiniuAndShowsItFullScreen() throws IOException {
        YJLChatActivity activity = open101();
        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 3));

        // The picture button starts a content picker for a result. The test answers that request
        // itself below.
        activity.findViewById(R.id.iv_chat_picture).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        File picture = new File(activity.getCacheDir(), "part.jpg");
        // A 40x30 red bitmap saved as a JPEG in the cache dir serves as the picked file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK with the file's Uri as data mimics a pick, which sets off the upload
        // and the send.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(TestSupport.waitFor(() -> shown(activity).size() == 4));
        YJLModelChatMessage message = shown(activity).get(3);
        // Type 1 marks a picture message; its content is the uploaded file's URL.
        assertEquals(1, message.getType());
        // The file key is whatever follows the last '/' of the URL: ".../abc.jpg" gives "abc.jpg".
        // The server's files map must hold an upload under that key.
        String key = message.getContent().substring(message.getContent().lastIndexOf('/') + 1);
        assertNotNull(TestSupport.SERVER.state().files.get(key));
        assertEquals(message.getContent(), lastServerMessage().get("content").getAsString());

        RecyclerView list = activity.findViewById(R.id.rv_chat_messages);
        // Tapping the outgoing image should add the viewer fragment tagged "imageFragment", with
        // the same URL under "image_url".
        row(list, 3).findViewById(R.id.iv_chat_right_image).performClick();
        TestSupport.settle();
        Fragment look = activity.getSupportFragmentManager().findFragmentByTag("imageFragment");
        assertTrue(look instanceof YJLChatLookImageFragment);
        assertEquals(message.getContent(), look.getArguments().getString("image_url"));
    }

    @Test
    public void customerServiceOpensTheConversationWithTheFreeStaff() {
        YJLChatContactActivity screen = Robolectric.buildActivity(YJLChatContactActivity.class).setup().get();
        // Company 2001 has two staff; 102 has no contacts yet, so it is the free one.
        screen.openChatWithStaff(2001);
        // openChatWithStaff answers asynchronously. peekNextStartedActivity waits without
        // consuming the intent, so getNextStartedActivity can still take it next.
        assertTrue(TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YJLChatActivity.class.getName(), next.getComponent().getClassName());
        YJLModelChatContacts contact = next.getParcelableExtra("chat_contact");
        assertEquals(102L, contact.getContact());
        assertEquals("恒通客服小王", contact.getNickname());
        assertEquals("北京恒通汽配", contact.getCompanyName());

        // The conversation opened with it titles itself with the staff member and starts empty.
        YJLChatActivity chat = Robolectric.buildActivity(YJLChatActivity.class, next).setup().get();
        assertNotNull(ChatTestViews.findText(chat.findViewById(R.id.chat_title_bar), "恒通客服小王"));
        TestSupport.settle();
        // settle lets the first load finish before the list is checked, so a size of 0 means the
        // conversation is empty, not still loading.
        assertEquals(0, shown(chat).size());
    }

    @Test
    public void customerServiceWithNoStaffSaysSo() {
        YJLChatContactActivity screen = Robolectric.buildActivity(YJLChatContactActivity.class).setup().get();
        // Company 9999 has no staff, so the empty-data toast appears and no screen is started.
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        screen.openChatWithStaff(9999);
        assertTrue(TestSupport.waitFor(() -> "数据为空，请重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }
}
