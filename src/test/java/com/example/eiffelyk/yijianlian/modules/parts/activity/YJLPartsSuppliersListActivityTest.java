package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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

/** The single-list quotes: ordering adds a cart line, ordering again raises its quantity (within stock). */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSuppliersListActivityTest {

    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        state = TestSupport.SERVER.state();
    }

    private int serverQty() {
        synchronized (state) {
            return state.list("carts").size() == 1 ? state.list("carts").get(0).getAsJsonObject().get("qty").getAsInt() : -1;
        }
    }

    /** Row of the first goods (the list has one header row). */
    private static View firstRow(ListView list) {
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void orderingAddsALineAndQuantityChangesUpdateIt() {
        Activity activity = Robolectric.buildActivity(YJLPartsSuppliersListActivity.class,
                YJLPartsSuppliersReplacementsListActivityTest.quotesIntent()).setup().get();
        ListView list = activity.findViewById(R.id.activity_yjl_part_supp_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        YJLModelPartsSuppGoods first = (YJLModelPartsSuppGoods) list.getAdapter().getItem(1);
        assertEquals(420.0, first.price, 0.001);

        firstRow(list).findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        assertTrue(TestSupport.waitFor(() -> first.getCartId() > 0 && first.getAmount() == 1));
        assertEquals(1, serverQty());
        synchronized (state) {
            assertEquals(2, state.list("carts").get(0).getAsJsonObject().get("skuId").getAsInt());
        }

        // ordering again adds to the same line (the row keeps its order button), not a second line
        firstRow(list).findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        assertTrue(TestSupport.waitFor(() -> serverQty() == 2 && first.getAmount() == 2));
        assertEquals(2, CartCache.getQty2(first.getId(), first.getCompanyId()));

        // above the seller's stock: refused, the cart keeps its amount on the server and in the cache
        synchronized (state) {
            JsonObject goods = state.byId("goods", 2);
            goods.addProperty("stockQty", 2);
        }
        firstRow(list).findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        assertTrue(TestSupport.waitFor(() -> "库存不足，最新库存：2".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(2, serverQty());
        assertEquals(2, CartCache.getQty2(first.getId(), first.getCompanyId()));
    }
}
