/*
 * Tests the single-list supplier quote screen under Robolectric against the stub server that
 * TestSupport resets and logs into before each test. One test orders the first goods three times.
 * It checks the cart line's quantity on the server, on the goods model and in CartCache, and
 * lowers the goods' stock on the server before the third order so that order is refused. The other
 * test feeds a seller filter result into onActivityResult, opens the filter screen from the intent
 * the quotes screen starts, confirms it unchanged, and then clears the filter. Both tests launch
 * the screen with the quotes intent built by the replacements test.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The single-list quotes: ordering adds a cart line, ordering again raises its quantity (within stock); the seller filter. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSuppliersListActivityTest {

    /**
     * Stub server state, read and edited only inside blocks synchronized on it, the same lock
     * serverQty takes while the app's requests are being served.
     */
    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        // Taken after reset and login so it is the state those calls leave behind.
        state = TestSupport.SERVER.state();
    }

    /**
     * Gives the quantity of the only cart line, or -1 when there are zero lines or more than one.
     * A duplicate line therefore makes a wait for a quantity fail instead of matching.
     */
    private int serverQty() {
        synchronized (state) {
            return state.list("carts").size() == 1 ? state.list("carts").get(0).getAsJsonObject().get("qty").getAsInt() : -1;
        }
    }

    /** Row of the first goods (the list has one header row). */
    private static View firstRow(ListView list) {
        // Position 1 because position 0 is the header. With a null convertView the adapter builds
        // a fresh row, so each click goes to a row bound to the item's current state.
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void orderingAddsALineAndQuantityChangesUpdateIt() {
        Activity activity = Robolectric.buildActivity(YJLPartsSuppliersListActivity.class,
                YJLPartsSuppliersReplacementsListActivityTest.quotesIntent()).setup().get();
        ListView list = activity.findViewById(R.id.activity_yjl_part_supp_list);
        // Three entries are the header plus two goods.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        YJLModelPartsSuppGoods first = (YJLModelPartsSuppGoods) list.getAdapter().getItem(1);
        assertEquals(420.0, first.price, 0.001);

        firstRow(list).findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        // Adding to the cart completes asynchronously, so this waits until the model has both a
        // cart id and amount 1.
        assertTrue(TestSupport.waitFor(() -> first.getCartId() > 0 && first.getAmount() == 1));
        assertEquals(1, serverQty());
        synchronized (state) {
            assertEquals(2, state.list("carts").get(0).getAsJsonObject().get("skuId").getAsInt());
        }

        // ordering again adds to the same line (the row keeps its order button), not a second line
        firstRow(list).findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        assertTrue(TestSupport.waitFor(() -> serverQty() == 2 && first.getAmount() == 2));
        // CartCache is keyed by goods id and company id and must agree with the server's quantity
        // of 2.
        assertEquals(2, CartCache.getQty2(first.getId(), first.getCompanyId()));

        // above the seller's stock: refused, the cart keeps its amount on the server and in the cache
        synchronized (state) {
            JsonObject goods = state.byId("goods", 2);
            // With stock at 2, a third order would need quantity 3 and exceed it.
            goods.addProperty("stockQty", 2);
        }
        firstRow(list).findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        // Waits on the toast that carries the new stock of 2, because the server quantity stays 2
        // and gives nothing to wait for.
        assertTrue(TestSupport.waitFor(() -> "库存不足，最新库存：2".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(2, serverQty());
        assertEquals(2, CartCache.getQty2(first.getId(), first.getCompanyId()));
    }

    @Test
    public void aSellerFilterReopensWithTheSellerAndClears() {
        YJLPartsSuppliersListActivity activity = Robolectric.buildActivity(YJLPartsSuppliersListActivity.class,
                YJLPartsSuppliersReplacementsListActivityTest.quotesIntent()).setup().get();
        ListView list = activity.findViewById(R.id.activity_yjl_part_supp_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        Intent chosen = new Intent().putIntegerArrayListExtra("INTENT_FilterSellers", new ArrayList<>(Collections.singletonList(2002)))
                .putExtra("INTENT_Filterhas", true);
        // Request code 20134 and result code 11. The filter screen answers with 11, as the
        // replacements test checks.
        activity.onActivityResult(20134, 11, chosen);
        // Two entries are the header plus seller 2002's single goods.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2
                && ((YJLModelPartsSuppGoods) list.getAdapter().getItem(1)).companyId == 2002));

        // the filter reopens with the seller chosen, so confirming it keeps the list as it is
        activity.findViewById(R.id.act_yjl_parts_supp_filter_text).performClick();
        // Builds the filter from the intent the click started, so it receives whatever seller
        // choice the quotes screen passes along.
        Activity filter = Robolectric.buildActivity(YJLPartsFilterActivity.class, PartsScreens.nextScreen(activity)).setup().get();
        GridView sellers = filter.findViewById(R.id.act_yjl_part_filter_grid_seller);
        assertTrue(TestSupport.waitFor(() -> sellers.getAdapter() != null && sellers.getAdapter().getCount() == 2));
        filter.findViewById(R.id.act_yjl_part_filter_btn_ok).performClick();
        Intent again = shadowOf(filter).getResultIntent();
        assertEquals(Collections.singletonList(2002), again.getIntegerArrayListExtra("INTENT_FilterSellers"));
        activity.onActivityResult(20134, 11, again);
        // The count is expected to stay 2, so settle is used instead of waiting for a change.
        TestSupport.settle();
        assertEquals(2, list.getAdapter().getCount());

        // 清除筛选 drops the seller too: both sellers' goods again
        activity.findViewById(R.id.act_yjl_parts_supp_filter_text_clear).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        // Once the filter is cleared, its clear button is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.act_yjl_parts_supp_filter_text_clear).getVisibility());
    }
}
