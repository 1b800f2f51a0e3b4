/*
 * Exercises the contact search screen, which the contact list opens from its right-hand title
 * button. setUp waits for both contacts before clicking, so the recorded intent carries the loaded
 * list. It then builds the search activity from that very intent. The tests cover a keyword
 * matching one nickname whose row opens the chat, a blank keyword that is refused, and a keyword
 * with no match that shows the empty view.
 */
package com.example.eiffelyk.yijianlian.modules.chats.activity;

import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.row;
import static com.example.eiffelyk.yijianlian.modules.chats.activity.ChatTestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.chats.adapter.YJLMsgAdapter;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YJLChatSearchActivityTest {

    private YJLChatSearchActivity search;
    private RecyclerView list;
    private EditText input;

    /** Opens the search the way the contact list does: its search button with the loaded contacts. */
    @Before
    public void setUp() {
        ChatTestViews.freshStart();
        YJLChatContactActivity contacts = Robolectric.buildActivity(YJLChatContactActivity.class).setup().get();
        RecyclerView contactList = contacts.findViewById(R.id.recyclerView);
        // Without this wait the search could open before the contacts arrive and receive fewer
        // than two.
        assertTrue(TestSupport.waitFor(() -> ((YJLMsgAdapter) contactList.getAdapter()).getData().size() == 2));
        contacts.findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(YJLChatSearchActivity.class.getName(), intent.getComponent().getClassName());

        // The search activity is built from the intent the contact list recorded, so it gets the
        // same extras.
        search = Robolectric.buildActivity(YJLChatSearchActivity.class, intent).setup().get();
        list = search.findViewById(R.id.recyclerView);
        input = search.findViewById(R.id.et_order_search_content);
    }

    private YJLMsgAdapter adapter() {
        return (YJLMsgAdapter) list.getAdapter();
    }

    @Test
    public void filtersByNicknameAndOpensAResult() {
        input.setText("恒通");
        search.findViewById(R.id.tv_order_search).performClick();

        // The keyword matches only contact 101's row.
        assertEquals(1, adapter().getData().size());
        View first = row(list, 0);
        assertEquals("恒通客服小李", text(first, R.id.tv_msg_nickname));

        first.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(YJLChatActivity.class.getName(), next.getComponent().getClassName());
        // A result row opens the chat with that contact, just as a row in the contact list does.
        assertEquals(101L, ((YJLModelChatContacts) next.getParcelableExtra("chat_contact")).getContact());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // Input made only of spaces is refused just like empty input.
        input.setText("   ");
        search.findViewById(R.id.tv_order_search).performClick();
        assertEquals("输入框为空，请输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noMatchShowsTheEmptyView() {
        input.setText("不存在的人");
        search.findViewById(R.id.tv_order_search).performClick();

        assertEquals(0, adapter().getData().size());
        // With no data, the list's first child is the empty view rather than a contact row, even
        // though getData is empty.
        View empty = row(list, 0);
        assertEquals("未搜索到相关联系人", ((TextView) empty.findViewById(R.id.tv_content)).getText().toString());
    }
}
