/*
 * Drives a merchant's part search and then that merchant's quotes for the chosen part, against the
 * stub server. list reads the data behind a screen's recycler_view and is used on both the search
 * and the quote screen. search fills the text field and taps the search button. The first test
 * covers the empty-input toast, a keyword search with 3 results, and an OE search with 1 result
 * whose row opens the quotes. The second test opens the quotes, changes a price in state with a
 * notice, and checks the reload, the cart add and the detail link.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A merchant's part search (OE / keyword) and that merchant's quotes of the chosen part (live updates, cart, detail). */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSearchMerActivityTest {

    /**
     * The stub server's state; every change or read here holds its lock, since the server answers
     * from it.
     */
    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        state = TestSupport.SERVER.state();
    }

    /**
     * Casts to the app's BaseRecyclerViewAdapter so the tests can read the loaded items through
     * getData.
     */
    private static BaseRecyclerViewAdapter<?> list(Activity a) {
        return (BaseRecyclerViewAdapter<?>) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        a.findViewById(R.id.bt_search).performClick();
    }

    @Test
    public void searchByKeywordAndOeThenOpenTheQuotes() {
        Activity a = Robolectric.buildActivity(YJLPartsSearchMerActivity.class, YJLPartsActivityTest.merchantIntent(null)).setup().get();
        // Empty input is refused with a toast that gives an example keyword, and nothing is
        // loaded.
        search(a, "");
        assertEquals("请输入关键字 如：奥迪A6 大灯", ShadowToast.getTextOfLatestToast());
        search(a, "刹车");
        assertTrue(TestSupport.waitFor(() -> list(a).getData().size() == 3)); // the three parts of seller 2001
        assertEquals("查询结果", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        a.onBackPressed();
        // The OE tab is reached through the search bar container, since the tv_oe id is looked up
        // inside rl_search.
        a.findViewById(R.id.rl_search).findViewById(R.id.tv_oe).performClick();
        search(a, "4G069");
        assertTrue(TestSupport.waitFor(() -> list(a).getData().size() == 1));
        YJLModelPartsQueryOENew part = (YJLModelPartsQueryOENew) list(a).getData().get(0);
        assertEquals("4G0698151", part.getOeCode());

        PartsScreens.row(a.findViewById(R.id.recycler_view), 0).performClick();
        Intent quotes = PartsScreens.nextScreen(a);
        assertEquals(YJLPartsQuotedPriceActivity.class.getName(), PartsScreens.screenOf(quotes));
        assertEquals("oe", quotes.getStringExtra("com.YJLPartsActivity.searchType"));
        // The quotes screen gets the typed text "4G069" as keyword, not the row's full OE code,
        // together with search type "oe".
        assertEquals("4G069", quotes.getStringExtra("com.YJLPartsActivity.keyWord"));
    }

    @Test
    public void quotesOfOnePartUpdateLiveAndGoToCartAndDetail() {
        Activity a = Robolectric.buildActivity(YJLPartsSearchMerActivity.class, YJLPartsActivityTest.merchantIntent(null)).setup().get();
        a.findViewById(R.id.rl_search).findViewById(R.id.tv_oe).performClick();
        search(a, "4G0615301");
        assertTrue(TestSupport.waitFor(() -> list(a).getData().size() == 1));
        PartsScreens.row(a.findViewById(R.id.recycler_view), 0).performClick();
        Intent intent = PartsScreens.nextScreen(a);

        Activity q = Robolectric.buildActivity(YJLPartsQuotedPriceActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> list(q).getData().size() == 1));
        assertEquals("商品(1)", ((TextView) q.findViewById(R.id.tv_number)).getText().toString());
        YJLModelPartsSuppGoods quote = (YJLModelPartsSuppGoods) list(q).getData().get(0);
        // 860.0 is the stub price of goods 1; it is changed to 799.0 below.
        assertEquals(860.0, quote.price, 0.001);

        // the seller changes the price: the watched quote reloads by itself
        synchronized (state) {
            // The price and the notice are changed under one lock, so the screen cannot reload
            // between the two changes.
            state.byId("goods", 1).addProperty("price", 799.0);
            state.notice(1, "inquiry-update:4G0615301:3001"); // group: the buyer's company
        }
        // The new price appears only after the notice for the OE code reaches the open quote
        // screen and it reloads.
        assertTrue(TestSupport.waitFor(() -> ((YJLModelPartsSuppGoods) list(q).getData().get(0)).price == 799.0));

        View row = PartsScreens.row(q.findViewById(R.id.recycler_view), 0);
        // Adding from the row must show the cart icon and store one cart line for SKU 1.
        row.findViewById(R.id.iv_shop_add).performClick();
        assertTrue(TestSupport.waitFor(() -> q.findViewById(R.id.iv_shop_cart).getVisibility() == View.VISIBLE));
        synchronized (state) {
            assertEquals(1, state.list("carts").size());
            assertEquals(1, state.list("carts").get(0).getAsJsonObject().get("skuId").getAsInt());
        }
        row.performClick();
        // Tapping the row itself opens the goods detail for SKU 1.
        Intent detail = PartsScreens.nextScreen(q);
        assertEquals(YJLPartsGoodsDetailsActivity.class.getName(), PartsScreens.screenOf(detail));
        assertEquals(1, detail.getIntExtra("intent_skuid", 0));
        q.finish();
    }
}
