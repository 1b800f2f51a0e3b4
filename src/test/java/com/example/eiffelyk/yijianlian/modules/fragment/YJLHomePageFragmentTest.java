/*
 * Tests the home page fragment inside the main activity, with data from the server: banner pages,
 * the promotion zone and recommended merchants. It also covers the zone tab for an account without
 * permission, merchant taps that depend on login and the supplier relation, the purchase button
 * while logged out, and the VIP dialog on scan. Each test resets in setUp, then logs in where
 * needed before open builds the page, so the page loads as that account. The private helpers find
 * a child fragment by class, read a child list's models, count banner pages and take the next
 * started intent.
 */
package com.example.eiffelyk.yijianlian.modules.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSearchMerActivity;
import com.example.eiffelyk.yijianlian.modules.parts.fragment.YJLRecommendMerchantFragment;
import com.example.eiffelyk.yijianlian.modules.parts.fragment.YJLSaleAreaFragment;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.modules.vip.model.HasVinServices;
import com.example.eiffelyk.yijianlian.zply.R;
import com.ms.banner.Banner;

import app.dialog.VipDialog;
import lib.common.core.net.helper.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLHomePageFragmentTest {

    private YJLMainActivity activity;
    private YJLHomePageFragment home;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private void open() {
        home = TestSupport.openHomePage();
        activity = (YJLMainActivity) home.getActivity();
    }

    /**
     * Returns the first child fragment of the wanted class. Otherwise it fails with an
     * AssertionError naming that class.
     */
    private <T extends Fragment> T child(Class<T> type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static List<YJLSaleArea> rows(Fragment f) {
        // Both child fragments show their rows in a view with id recycler_view, holding
        // YJLSaleArea models.
        RecyclerView list = f.getView().findViewById(R.id.recycler_view);
        return ((BaseRecyclerViewAdapter<YJLSaleArea>) list.getAdapter()).getData();
    }

    private static boolean hasSlogan(List<YJLSaleArea> rows, String slogan) {
        for (YJLSaleArea a : rows) {
            if (slogan.equals(a.getSlogan())) {
                return true;
            }
        }
        return false;
    }

    private static int bannerPages(Banner banner) {
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Counts 0 while the banner's ViewPager has no adapter, so waitFor can poll before the
        // banner has loaded.
        return pages.getAdapter() == null ? 0 : pages.getAdapter().getCount();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsBannerPromotionZoneAndMerchantsFromTheServer() {
        TestSupport.login(1);
        open();
        Banner banner = home.getView().findViewById(R.id.banner);
        YJLSaleAreaFragment saleArea = child(YJLSaleAreaFragment.class);
        YJLRecommendMerchantFragment merchants = child(YJLRecommendMerchantFragment.class);

        // The wait holds until both banner pages and both lists' slogans have arrived.
        assertTrue(TestSupport.waitFor(() -> bannerPages(banner) == 2
                && hasSlogan(rows(saleArea), "刹车系统专场")
                && hasSlogan(rows(merchants), "推荐商家")));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.tv_sale_area).getVisibility());
    }

    @Test
    public void accountWithoutPromotePermissionGetsNoPromotionZone() {
        // Account 2 has no permission to promote. The zone tab disappears and the slide pager
        // moves to item 1.
        TestSupport.login(2);
        open();
        View saleAreaTab = home.getView().findViewById(R.id.tv_sale_area);
        assertTrue(TestSupport.waitFor(() -> saleAreaTab.getVisibility() == View.GONE));
        assertEquals(1, ((ViewPager) home.getView().findViewById(R.id.slide_view_pager)).getCurrentItem());
    }

    @Test
    public void merchantTapChecksTheRelationWhenLoggedIn() {
        TestSupport.login(1);
        open();
        // Switches to the recommended merchants tab.
        home.getView().findViewById(R.id.tv_recommend_business).performClick();
        YJLRecommendMerchantFragment merchants = child(YJLRecommendMerchantFragment.class);
        RecyclerView list = merchants.getView().findViewById(R.id.recycler_view);
        // At least three children must be laid out so that child 2 below exists.
        assertTrue(TestSupport.waitFor(() -> hasSlogan(rows(merchants), "推荐商家") && list.getChildCount() >= 3));

        // Seller 2001 is one of account 1's suppliers: its parts open.
        list.getChildAt(0).performClick();
        // The relation check is a request, so the start happens later. peek waits without
        // consuming the intent.
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent parts = nextStarted();
        assertEquals(YJLPartsActivity.class.getName(), parts.getComponent().getClassName());
        // The merchant travels to the next screen as a serializable YJLSaleArea under
        // "com.YJLPartsActivity.object".
        assertEquals(2001, ((YJLSaleArea) parts.getSerializableExtra("com.YJLPartsActivity.object")).getCompanyId());

        // Seller 2003 is not (its supplier relation is inactive): the merchant search page opens.
        list.getChildAt(2).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent merchant = nextStarted();
        assertEquals(YJLPartsSearchMerActivity.class.getName(), merchant.getComponent().getClassName());
        assertEquals(2003, ((YJLSaleArea) merchant.getSerializableExtra("com.YJLPartsActivity.object")).getCompanyId());
    }

    @Test
    public void loggedOutTapsOpenPartsDirectlyAndPurchaseAsksForLogin() {
        // No login here, so the page loads as a logged-out visitor.
        open();
        YJLRecommendMerchantFragment merchants = child(YJLRecommendMerchantFragment.class);
        RecyclerView list = merchants.getView().findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> hasSlogan(rows(merchants), "推荐商家") && list.getChildCount() > 0));
        assertEquals(View.GONE, home.getView().findViewById(R.id.tv_sale_area).getVisibility());

        // Logged out, the tap starts the parts screen at once, with no relation check, so no wait
        // is needed.
        list.getChildAt(0).performClick();
        Intent parts = nextStarted();
        assertNotNull(parts);
        assertEquals(YJLPartsActivity.class.getName(), parts.getComponent().getClassName());

        TextView purchase = home.getView().findViewById(R.id.tv_vip);
        assertTrue(purchase.isShown());
        assertEquals("功能购买", purchase.getText().toString());
        purchase.performClick();
        assertEquals(YJLUserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void scanWithoutVinQuotaShowsTheVipDialog() {
        TestSupport.login(1);
        open();
        // The membership check has answered once its result is cached.
        assertTrue(TestSupport.waitFor(() -> CacheUtil.getObject("HasVinServices", HasVinServices.class) != null));
        // The latest dialog before the scan is remembered, so the wait below sees only a newer
        // one.
        Dialog before = ShadowDialog.getLatestDialog();

        home.getView().findViewById(R.id.iv_scan).performClick();
        // The quota check shows its progress first, then the VIP dialog.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof VipDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
