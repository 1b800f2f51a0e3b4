/*
 * Tests one merchant's goods screen as user 1. Keyword and OE searches go through et_content and
 * bt_search, with length and blank checks shown as toasts. It also covers opening a row's detail,
 * adding to the cart as stored on the server, and paging with load-more and refresh.
 * merchantIntent supplies the search keyword and the merchant, whose companyId reappears as the
 * seller id of the detail intent. animateUntil advances the main looper in virtual time while real
 * time passes, so the refresh layout's animations and the server's answers can both finish.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** One merchant's goods: OE / keyword search, refresh, load more, detail and add to cart. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsActivityTest {

    /**
     * Assigned after reset in setUp, so each test sees that run's state.
     */
    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        state = TestSupport.SERVER.state();
    }

    static Intent merchantIntent(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("com.YJLPartsActivity", keyword);
        intent.putExtra("com.YJLPartsActivity.object", new Gson().fromJson(
                "{\"companyId\":2001,\"companyName\":\"北京恒通汽配\",\"phone\":\"13900000101\"}", YJLSaleArea.class));
        return intent;
    }

    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        a.findViewById(R.id.bt_search).performClick();
    }

    private static BaseRecyclerViewAdapter<?> goods(Activity a) {
        // The cast assumes the list's adapter is a BaseRecyclerViewAdapter, so getData can be
        // read.
        return (BaseRecyclerViewAdapter<?>) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** Runs the main looper with the clock moving (pull-to-refresh animations) until the condition holds (at most 10 s). */
    private static boolean animateUntil(BooleanSupplier condition) {
        // The deadline is real time, 10 s from the start.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            // Each round moves the looper's clock forward by 50 ms, so animations and delayed
            // callbacks run. The 20 ms real sleep lets other threads deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait and counts as failure.
                return false;
            }
        }
        // Checks once more after the deadline, so a condition met during the last step still
        // counts.
        return condition.getAsBoolean();
    }

    @Test
    public void searchByKeywordAndByOeThenDetailAndCart() {
        Activity a = Robolectric.buildActivity(YJLPartsActivity.class, merchantIntent("")).setup().get();
        // A blank keyword is refused with a toast and sends no request.
        search(a, "  ");
        assertEquals("请输入关键字 如：奥迪A6 大灯", ShadowToast.getTextOfLatestToast());

        search(a, "刹车");
        assertTrue(TestSupport.waitFor(() -> goods(a).getData().size() == 3));
        assertEquals("商品(3)", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_content).getVisibility());

        // back to the search panel, OE tab: fewer than 5 characters are refused
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_search).getVisibility());
        // The tab is found through rl_search, because the rows also contain views with the id
        // tv_oe.
        a.findViewById(R.id.rl_search).findViewById(R.id.tv_oe).performClick(); // the tab (rows have a tv_oe too)
        search(a, "4G06");
        // Four characters is below the minimum of five, and the seven-character search below
        // passes.
        assertEquals("请输入5位及以上件号进行查询", ShadowToast.getTextOfLatestToast());
        search(a, "4G06153");
        assertTrue(TestSupport.waitFor(() -> goods(a).getData().size() == 1));
        YJLModelPartsSuppGoods found = (YJLModelPartsSuppGoods) goods(a).getData().get(0);
        assertEquals("4G0615301", found.getOeCode());

        View row = PartsScreens.row(a.findViewById(R.id.recycler_view), 0);
        row.performClick();
        Intent detail = PartsScreens.nextScreen(a);
        assertEquals(YJLPartsGoodsDetailsActivity.class.getName(), PartsScreens.screenOf(detail));
        // The sku id is the goods id of the single match.
        assertEquals(1, detail.getIntExtra("intent_skuid", 0));
        assertEquals(2001, detail.getIntExtra("intent_sellerid", 0));

        row.findViewById(R.id.iv_shop_add).performClick();
        // The cart icon shows once the server has stored the item.
        assertTrue(TestSupport.waitFor(() -> a.findViewById(R.id.iv_shop_cart).getVisibility() == View.VISIBLE));
        synchronized (state) {
            assertEquals(1, state.list("carts").size());
            assertEquals(1, state.list("carts").get(0).getAsJsonObject().get("skuId").getAsInt());
        }
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() {
        synchronized (state) {
            // Adds 11 copies of goods 3 with ids 100 to 110, giving 3 + 11 = 14 matches for "刹车".
            // A page holds 10, so the first page shows 10 and load-more brings the remaining 4.
            for (int i = 0; i < 11; i++) {
                JsonObject g = state.byId("goods", 3).deepCopy();
                g.addProperty("id", 100 + i);
                g.addProperty("price", 100 + i);
                state.list("goods").add(g);
            }
        }
        Activity a = Robolectric.buildActivity(YJLPartsActivity.class, merchantIntent("")).setup().get();
        search(a, "刹车");
        assertTrue(TestSupport.waitFor(() -> goods(a).getData().size() == 10));
        assertEquals("商品(14)", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());

        SmartRefreshLayout refresh = a.findViewById(R.id.smart_refresh_layout);
        // autoLoadMore is retried until it returns true, which happens once the layout accepts a
        // new load.
        assertTrue(animateUntil(refresh::autoLoadMore)); // once the first page's refresh has settled
        assertTrue(animateUntil(() -> goods(a).getData().size() == 14));

        assertTrue(animateUntil(refresh::autoRefresh)); // once the load-more has settled
        // Refresh starts over, so the list is back to the first 10 goods.
        assertTrue(animateUntil(() -> goods(a).getData().size() == 10));
    }
}
