/*
 * Checks the main screen's four tabs and the pager behind them, with no session saved. The first
 * test switches tabs and shows that nothing loads until the order tab is opened; that load is
 * answered with a login request toast. The second test shows that intent.go.inquiry.list starts
 * the screen on page 2, and that a later intent.init returns it to page 0. Pages are read from the
 * pager adapter, whose getItem position matches the tab position.
 */
package com.example.eiffelyk.yijianlian.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryOrderFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLMianFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLOrderFragment;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YJLMainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * String.valueOf turns a null tab text into "null" instead of throwing, so a missing text
     * fails the comparison rather than crashing the test.
     */
    private static String tabText(TabLayout tabs, int i) {
        return String.valueOf(tabs.getTabAt(i).getText());
    }

    /** Logged out: the lists inside the hidden tabs stay quiet until their tab is opened. */
    @Test
    public void showsTheFourTabsAndSwitchesBetweenThem() {
        YJLMainActivity activity = Robolectric.buildActivity(YJLMainActivity.class).setup().get();
        TestSupport.settle();
        // No toast has shown yet, because the hidden tabs have not loaded anything while logged
        // out.
        assertEquals(0, ShadowToast.shownToastCount());
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        ViewPager pager = activity.findViewById(R.id.main_view_pager);

        assertEquals(4, tabs.getTabCount());
        assertEquals("首页", tabText(tabs, 0));
        assertEquals("订单", tabText(tabs, 3));
        assertTrue(fragmentAt(activity, 0) instanceof YJLHomePageFragment);
        assertTrue(fragmentAt(activity, 1) instanceof YJLInquiryFragment);
        assertTrue(fragmentAt(activity, 2) instanceof YJLInquiryOrderFragment);

        // Selecting the tab moves the pager; the settle lets the order page create its view and
        // start its load.
        tabs.getTabAt(3).select();
        TestSupport.settle();
        assertEquals(3, pager.getCurrentItem());
        // The order list loads now, and the server asks for a login.
        assertTrue(TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The order tab hosts the order-status tabs.
        YJLOrderFragment orders = (YJLOrderFragment) fragmentAt(activity, 3);
        // getView() is non-null only because selecting tab 3 created the page's view.
        TabLayout orderTabs = orders.getView().findViewById(R.id.tab_layout);
        assertEquals(4, orderTabs.getTabCount());
        assertEquals("待发货", tabText(orderTabs, 1));

        tabs.getTabAt(1).select();
        TestSupport.settle();
        assertEquals(1, pager.getCurrentItem());
        TabLayout inquiryTabs = fragmentAt(activity, 1).getView().findViewById(R.id.tab_layout);
        assertEquals(2, inquiryTabs.getTabCount());
    }

    @Test
    public void goInquiryListOpensTheInquiryOrderTabAndInitGoesHome() {
        Intent intent = new Intent().putExtra("intent.go.inquiry.list", true);
        // setup() takes the activity through create, start and resume, so the extra has already
        // been read when the pager is checked.
        ActivityController<YJLMainActivity> controller = Robolectric.buildActivity(YJLMainActivity.class, intent).setup();
        ViewPager pager = controller.get().findViewById(R.id.main_view_pager);
        assertEquals(2, pager.getCurrentItem());

        // newIntent delivers the intent to the running activity instead of starting a new one, and
        // the same pager moves back to page 0.
        controller.newIntent(new Intent().putExtra("intent.init", true));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The main screen's page at a position (its pager adapter holds the pages in tab order). */
    private static Fragment fragmentAt(YJLMainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        return ((YJLMianFragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }
}
