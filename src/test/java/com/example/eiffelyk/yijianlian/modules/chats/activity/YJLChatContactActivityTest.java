/*
 * Checks the contact list screen: rows from the server with their unread counts, opening a
 * conversation and the read receipt that follows, and deleting contacts chosen in multi-select
 * mode. setUp waits for the two contacts, then for the poller's first answer, then settles. That
 * answer reloads the list, and acting before it would race with the reload. messageRead scans the
 * server's "messages" under the state's lock.
 */
package com.example.eiffelyk.yijianlian.modules.chats.activity;

import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.findText;
import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.row;
import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.chats.adapter.YJLMsgAdapter;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YJLChatContactActivityTest {

    private YJLChatContactActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        ChatTestViews.freshStart();
        activity = Robolectric.buildActivity(YJLChatContactActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // The account has two contacts. Their rows appear only after the asynchronous load.
        assertTrue(TestSupport.waitFor(() -> adapter().getData().size() == 2));
        // The poller's first answer reloads the list with its unread counts; act after it.
        assertTrue(TestSupport.waitFor(() -> ChatPoller.getInstance().getChatBean() != null));
        TestSupport.settle();
    }

    private YJLMsgAdapter adapter() {
        return (YJLMsgAdapter) list.getAdapter();
    }

    /**
     * Returns false both when the message lacks a "read" field and when no message has the id.
     */
    private boolean messageRead(long id) {
        StubState s = TestSupport.SERVER.state();
        synchronized (s) {
            for (JsonElement e : s.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsLong() == id) {
                    return m.has("read") && m.get("read").getAsBoolean();
                }
            }
        }
        return false;
    }

    @Test
    public void showsTheServersContactsWithTheirUnreadCounts() {
        // Latest conversation first: 103's quote (1 unread), then 101 (1 unread of 3).
        View first = row(list, 0);
        assertEquals("安驰客服小陈", text(first, R.id.tv_msg_nickname));
        assertEquals("上海安驰汽车配件", text(first, R.id.tv_msg_company));
        assertEquals("您询价的大灯已报价，请查看", text(first, R.id.tv_msg_content));
        assertEquals("1", text(first, R.id.tv_msg_count));
        View second = row(list, 1);
        assertEquals("恒通客服小李", text(second, R.id.tv_msg_nickname));
        assertEquals("1", text(second, R.id.tv_msg_count));
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void openingAConversationSendsTheReadReceipt() {
        // Message 3, in the conversation with 101, starts out unread.
        assertEquals(false, messageRead(3));

        // Row 1 is contact 101, since the latest conversation is listed first.
        row(list, 1).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLChatActivity.class.getName(), next.getComponent().getClassName());
        YJLModelChatContacts contact = next.getParcelableExtra("chat_contact");
        assertEquals(101L, contact.getContact());
        // Along with the contact, the screen passes a "chat_message" extra to the chat.
        assertNotNull(next.getSerializableExtra("chat_message"));
        assertTrue(TestSupport.waitFor(() -> messageRead(3)));
        // After the receipt, row 1's unread count in the adapter drops to 0.
        assertEquals(0, adapter().getData().get(1).getCount());
    }

    @Test
    public void deletingTwoSelectedContactsRemovesBothOnTheServerAndInTheList() {
        // A long click enters edit mode with row 0 selected. A plain click on row 1 then adds it,
        // so the title reports two selected.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        assertEquals("已选择2项", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.ib_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's confirm button is found by its text among the dialog window's views.
        findText(dialog.getWindow().getDecorView(), "确认删除").performClick();

        StubState s = TestSupport.SERVER.state();
        // Deletion is confirmed when the server holds no chatContacts rows with userId 1.
        assertTrue(TestSupport.waitFor(() -> {
            synchronized (s) {
                return s.filter("chatContacts", "userId", 1).size() == 0;
            }
        }));
        assertTrue(TestSupport.waitFor(() -> adapter().getData().isEmpty()));
        assertEquals("消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // After the delete, the title returns to its normal text and edit mode ends.
        assertEquals(false, adapter().isEditMode());
    }

    @Test
    public void deleteWithNothingSelectedAsksForAContact() {
        // The long click selects row 0, and the click on the same row deselects it, leaving
        // nothing selected when delete is confirmed.
        row(list, 0).performLongClick();
        row(list, 0).performClick();
        activity.findViewById(R.id.ib_delete).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认删除").performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
    }
}
