/*
 * Tests the buyer's own inquiry list and its status tabs. openMyInquiries starts the main activity
 * with the inquiry-list extra, and it stores the activity and the host fragment that tab() and the
 * started-intent checks need, so it must run first. Each test first creates wants and offers in
 * the server through WantsTestSupport. It then picks a tab fragment through the host and checks
 * row counts, the unread filter, paging, row taps that start the detail or release activity, and a
 * draft deletion checked against server state.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryOrderFragment;
import com.example.eiffelyk.yijianlian.modules.wants.WantsTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsInquiryDetailActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.zply.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YJLInquiryOrderOneChildFragmentTest {

    private YJLMainActivity activity;
    private YJLInquiryOrderOneFragment host;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Logs in as user 1 before every test.
        TestSupport.login(1);
    }

    /** Main screen opened on "my inquiries" (what publishing does). */
    private void openMyInquiries() {
        // The class name is set explicitly so Robolectric builds the app's main activity from this
        // intent.
        Intent intent = new Intent().putExtra("intent.go.inquiry.list", true)
                .setClassName("com.example.eiffelyk.yijianlian.zply", YJLMainActivity.class.getName());
        activity = Robolectric.buildActivity(YJLMainActivity.class, intent).setup().get();
        TestSupport.settle();
        YJLInquiryOrderFragment tab = child(activity.getSupportFragmentManager().getFragments(), YJLInquiryOrderFragment.class);
        // The host sits in the child manager of the order tab, one level below the activity.
        host = child(tab.getChildFragmentManager().getFragments(), YJLInquiryOrderOneFragment.class);
    }

    /**
     * Selects the tab on the host and then finds its page by matching the intent_flag argument
     * against the label string. indexOf gives the flag's offset, and the table maps tab index to
     * offset. For example, index 3 maps to 8, where 待比价 begins after 全部 (2 characters) and 待发布 and
     * 待报价 (3 each). i counts the fragments examined and is used only in the failure message.
     */
    private YJLInquiryOrderOneChildFragment tab(int index) {
        host.setCurrentTab(index);
        TestSupport.settle();
        int i = 0;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof YJLInquiryOrderOneChildFragment && "全部待发布待报价待比价已结束已过期".indexOf(
                    f.getArguments().getString("intent_flag")) == new int[]{0, 2, 5, 8, 11, 14}[index]) {
                return (YJLInquiryOrderOneChildFragment) f;
            }
            i++;
        }
        throw new AssertionError("no tab " + index + " among " + i);
    }

    private static <T> T child(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Counts adapter items, not laid-out children, so no layout is needed before calling it.
     */
    private static int rows(YJLInquiryOrderOneChildFragment f) {
        return ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void allTabPagesByFifteenAndTheUnreadFilterSwitches() {
        // Sixteen unquoted wants plus the quoted one make 17. That is more than one page of 15, so
        // a second page brings 2 more.
        for (int i = 0; i < 16; i++) {
            WantsTestSupport.want(1, "配件" + i);
        }
        String quoted = WantsTestSupport.want(1, "前刹车盘");
        // The offer gives this want the only unread quote, which is why the default filtered view
        // shows a single row.
        WantsTestSupport.offer(quoted, 2001, 3, "100.00");
        openMyInquiries();

        YJLInquiryOrderOneChildFragment all = tab(0);
        TextView filter = all.getView().findViewById(R.id.tv_filter);
        // The all tab opens with the filter selected: only inquiries with unread quotes.
        assertTrue(TestSupport.waitFor(() -> rows(all) == 1));
        assertTrue(filter.isSelected());
        assertEquals("只看有未读报价的询价单（1）", filter.getText().toString());

        filter.performClick();
        // With the filter off, the first page holds 15 of the 17 wants.
        assertTrue(TestSupport.waitFor(() -> rows(all) == 15));
        assertEquals(false, filter.isSelected());
        ((SmartRefreshLayout) all.getView().findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        assertTrue(TestSupport.waitFor(() -> rows(all) == 17));

        // A status tab lists only its status: the one with a quote is 待比价.
        YJLInquiryOrderOneChildFragment comparing = tab(3);
        assertTrue(TestSupport.waitFor(() -> rows(comparing) == 1));
        RecyclerView list = comparing.getView().findViewById(R.id.recycler_view);
        layOut(list);
        assertNotNull(findText(list, quoted));
        assertNotNull(findText(list, "待比价(1/3)"));
        // A plain tap on the row opens the inquiry detail.
        list.getChildAt(0).performClick();
        // The intent is captured without the detail activity being launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsInquiryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(quoted, next.getStringExtra("com.YJLWantsInquiryDetailActivity.wantCode"));
    }

    @Test
    public void aDraftOpensForEditingAndIsDeleted() {
        WantsTestSupport.want(1, "左前大灯");
        // Status 0 makes a draft. The status-1 want above stays out of the 待发布 tab, so exactly one
        // row shows there.
        String draft = WantsTestSupport.want(0, "右前大灯");
        openMyInquiries();

        YJLInquiryOrderOneChildFragment drafts = tab(1);
        assertTrue(TestSupport.waitFor(() -> rows(drafts) == 1));
        RecyclerView list = drafts.getView().findViewById(R.id.recycler_view);
        layOut(list);
        assertNotNull(findText(list, draft));

        list.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(draft, edit.getStringExtra("com.YJLWantsReleaseInquiryActivity.wantCode"));
        // A default of false means the extra must be present and true when a draft is opened for
        // editing.
        assertTrue(edit.getBooleanExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", false));

        // The delete icon sits inside the row, so it is looked up from the row's view.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches every view whose text contains 确认, so the last match is the
        // one clicked as the button.
        confirm.getWindow().getDecorView().findViewsWithText(found, "确认", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        // The deletion is asynchronous, so its success toast is polled for.
        assertTrue(TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // Once the toast has appeared, the row must already be gone from the adapter.
        assertEquals(0, rows(drafts));
        // Holding the state's lock keeps the two reads consistent with each other, as long as the
        // server also synchronizes on that object.
        synchronized (TestSupport.SERVER.state()) {
            assertNull(TestSupport.SERVER.state().find("wants", "wantCode", draft));
            // Only the status-1 want remains.
            assertEquals(1, TestSupport.SERVER.state().list("wants").size());
        }
    }
}
