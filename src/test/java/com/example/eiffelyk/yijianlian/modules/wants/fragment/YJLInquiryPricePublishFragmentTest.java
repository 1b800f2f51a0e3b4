/*
 * Tests the 我发布的 page of the inquiry-price screen for the logged-in publisher. It covers the
 * keyword search round trip through the search activity, and ending quoting from a row followed by
 * the view of the quotes received. openPublishedTab builds the main activity and walks the nested
 * fragment managers down to the list, storing each level in fields that the tests and shows()
 * read. The keyword lives in a static field on YJLInquiryFragment that every test shares, so
 * tearDown clears it.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.WantsTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsPricePublishLookActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsSearchActivity;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YJLInquiryPricePublishFragmentTest {

    /**
     * Set on intents the app started so Robolectric can build the target activities from them.
     */
    private static final String PKG = "com.example.eiffelyk.yijianlian.zply";

    private YJLMainActivity activity;
    private YJLInquiryFragment inquiry;
    private YJLInquiryPriceFragment price;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    @After
    public void tearDown() {
        // searchKeyword is static, so a keyword left over from one test would filter the lists in
        // the next.
        YJLInquiryFragment.searchKeyword = "";
    }

    /** Main screen → 询价 tab → 询价报价 → 我发布的. */
    private void openPublishedTab() {
        activity = Robolectric.buildActivity(YJLMainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
        TestSupport.settle();
        inquiry = child(activity.getSupportFragmentManager().getFragments(), YJLInquiryFragment.class);
        // No pager switch is made, so the published page must be the one attached when the screen
        // opens.
        price = child(inquiry.getChildFragmentManager().getFragments(), YJLInquiryPriceFragment.class);
        YJLInquiryPricePublishFragment published = child(price.getChildFragmentManager().getFragments(), YJLInquiryPricePublishFragment.class);
        list = published.getView().findViewById(R.id.recycler_view);
    }

    private static <T> T child(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Lays the list out before each search so rows bound since the last check are found. Used
     * inside waitFor, it re-checks on every poll.
     */
    private boolean shows(String text) {
        layOut(list);
        return findText(list, text) != null;
    }

    @Test
    public void theSearchBoxSetsTheKeywordTheListReads() {
        WantsTestSupport.want(1, "前刹车盘");
        WantsTestSupport.want(1, "左前大灯");
        openPublishedTab();
        // The list loads asynchronously, so both rows are polled for.
        assertTrue(TestSupport.waitFor(() -> shows("前刹车盘") && shows("左前大灯")));
        // Nothing unread: neither 我发布的 nor 我收到的 shows its 新 badge.
        java.util.List<View> badges = QuoteTestSupport.all(price.getView().findViewById(R.id.tab_layout), R.id.tv_unread);
        // One tv_unread view per tab, in tab order. isShown is false both for hidden views and for
        // views whose parents are hidden.
        assertEquals(2, badges.size());
        assertFalse(badges.get(0).isShown() || badges.get(1).isShown());

        inquiry.getView().findViewById(R.id.tv_inquiry_search).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The started intent is copied and given the package so the search activity can be built
        // from it.
        YJLWantsSearchActivity search = Robolectric.buildActivity(YJLWantsSearchActivity.class,
                new Intent(searchIntent).setClassName(PKG, YJLWantsSearchActivity.class.getName())).setup().get();
        // An empty box is refused with a toast and the activity stays open.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search_content)).setText(" 大灯 ");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

        // receiveResult hands the search result to the main activity as if the search screen had
        // returned. That sets the static keyword and reloads the list.
        shadowOf(activity).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("大灯", YJLInquiryFragment.searchKeyword);
        // Only the want whose name contains 大灯 remains.
        assertTrue(TestSupport.waitFor(() -> shows("左前大灯") && !shows("前刹车盘")));
    }

    @Test
    public void endingFromTheListAndLookingAtTheQuotesReceived() {
        String code = WantsTestSupport.want(1, "前刹车盘");
        // The 88.00 offer from company 2001 gives the want a received quote to view after ending.
        WantsTestSupport.offer(code, 2001, 3, "88.00");
        openPublishedTab();
        assertTrue(TestSupport.waitFor(() -> shows("结束报价")));

        findText(list, "结束报价").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Every view containing 结束 matches, so the last match is clicked as the dialog's button.
        dialog.getWindow().getDecorView().findViewsWithText(found, "结束", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        assertTrue(TestSupport.waitFor(() -> "已结束报价".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (TestSupport.SERVER.state()) {
            // Status 3 is what the server must hold once quoting has ended.
            assertEquals(3, TestSupport.SERVER.state().find("wants", "wantCode", code).get("status").getAsInt());
        }

        layOut(list);
        // After ending, the row shows bt_bottom_confirm, which starts the quotes-received
        // activity.
        list.findViewById(R.id.bt_bottom_confirm).performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsPricePublishLookActivity.class.getName(), look.getComponent().getClassName());
        // setClassName changes the started intent in place before the activity is built from it.
        YJLWantsPricePublishLookActivity quotes = Robolectric.buildActivity(YJLWantsPricePublishLookActivity.class,
                look.setClassName(PKG, YJLWantsPricePublishLookActivity.class.getName())).setup().get();
        RecyclerView received = quotes.findViewById(R.id.recycler_view);
        // The list is laid out again on each poll because the quotes arrive asynchronously.
        assertTrue(TestSupport.waitFor(() -> {
            layOut(received);
            return findText(received, "北京恒通汽配") != null;
        }));
        // The unit price shows with ¥ and two decimals, matching the 88.00 offer.
        assertNotNull(findText(received, "单价：¥88.00"));
    }
}
