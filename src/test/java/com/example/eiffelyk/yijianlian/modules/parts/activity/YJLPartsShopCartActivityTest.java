/*
 * Exercises the cart, order confirmation and goods detail screens against the TestSupport server,
 * whose shared state each test edits directly to seed cart lines, change stock and add addresses.
 * The helpers write cart rows for user 1 and read a line's quantity back, each under the state's
 * monitor. The tests step a quantity up and down, settle two sellers' lines into two orders with a
 * chosen transport and address, and let a checked line's price hold run out. They also delete
 * lines in edit mode and open a goods detail while logged out.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.chats.activity.YJLChatActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCart;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The cart (quantities, delete in edit mode, settle into orders) and the goods detail for a logged-out user. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsShopCartActivityTest {

    /**
     * Taken from the reset server in setUp, so every test seeds and inspects the same state the
     * screens talk to.
     */
    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        state = TestSupport.SERVER.state();
    }

    /**
     * Appends a cart line for user 1 with the given ids and quantity, stamped with the current
     * time in seconds, and the price hold countdown runs from that stamp.
     */
    private void putCart(int id, int skuId, int sellerId, int qty) {
        synchronized (state) {
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("userId", 1);
            c.addProperty("skuId", skuId);
            c.addProperty("sellerId", sellerId);
            c.addProperty("qty", qty);
            c.addProperty("createdAt", System.currentTimeMillis() / 1000);
            state.list("carts").add(c);
        }
    }

    /**
     * Returns the quantity the server holds for a cart id, or -1 once the line no longer exists,
     * which the delete test takes as its sign of removal.
     */
    private int serverQty(int cartId) {
        synchronized (state) {
            JsonObject c = state.byId("carts", cartId);
            return c == null ? -1 : c.get("qty").getAsInt();
        }
    }

    /**
     * The quantity stepper of a cart row, where child 0 lowers the amount and child 2 raises it.
     */
    private static YJLShoppingCart stepper(View row) {
        return row.findViewById(R.id.shoppingCart);
    }

    @Test
    public void quantityChangeIsSavedAndARefusedOneKeepsTheOldAmount() {
        TestSupport.login(1);
        putCart(1, 1, 2001, 2);
        Activity cart = Robolectric.buildActivity(YJLPartsShopCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        // The cart line is read at adapter position 1 in these tests.
        View row = PartsScreens.row(list, 1);
        YJLShoppingCart stepper = stepper(row);
        assertEquals(2, stepper.getQuantity());
        stepper.getChildAt(2).performClick(); // ＋
        // The stepper goes from 2 to 3, and the test waits first for the server and then for the
        // rebound row to show 3.
        assertTrue(TestSupport.waitFor(() -> serverQty(1) == 3));
        assertTrue(TestSupport.waitFor(() -> stepper(PartsScreens.row(list, 1)).getQuantity() == 3));

        // the seller's stock drops to 1: going down to 2 is refused and the cart keeps 3
        synchronized (state) {
            state.byId("goods", 1).addProperty("stockQty", 1);
        }
        stepper(PartsScreens.row(list, 1)).getChildAt(0).performClick(); // －
        // settle lets the refused request finish before both checks, so a late change would still
        // be caught.
        TestSupport.settle();
        assertEquals(3, serverQty(1));
        assertEquals(3, stepper(PartsScreens.row(list, 1)).getQuantity());
    }

    @Test
    public void settleTheCartIntoOrders() {
        TestSupport.login(1);
        putCart(1, 1, 2001, 1);
        putCart(2, 2, 2002, 2);
        Activity cart = Robolectric.buildActivity(YJLPartsShopCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        PartsScreens.row(list, 0);
        // A second of the quotes' countdown passes over the seller and cart rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // seller 2001 holds its prices for 1800 s from when the line was put in the cart
        int left = Integer.parseInt(((TextView) PartsScreens.row(list, 1).findViewById(R.id.tv_expired_time)).getText().toString().replaceAll("\\D", ""));
        // 1800 s less the one idled second gives 1799, and the lower bound of 1797 allows for time
        // spent before the countdown started.
        assertTrue(String.valueOf(left), left >= 1797 && left <= 1799);
        // Checking all lines and submitting opens the confirm screen with both sellers' lines.
        cart.findViewById(R.id.cb_check_all).performClick();
        cart.findViewById(R.id.bt_submit).performClick();
        Intent confirmIntent = PartsScreens.nextScreen(cart);
        assertEquals(YJLPartsOrderConfirmActivity.class.getName(), PartsScreens.screenOf(confirmIntent));

        // The orders already in the state are counted, so the new ones can be found by index after
        // the submit.
        int ordersBefore;
        synchronized (state) {
            ordersBefore = state.list("orders").size();
        }
        Activity confirm = Robolectric.buildActivity(YJLPartsOrderConfirmActivity.class, confirmIntent).setup().get();
        TextView address = confirm.findViewById(R.id.act_yjl_cart_order_confirm_text_address);
        assertTrue(TestSupport.waitFor(() -> address.getText().toString().contains("东直门南大街1号")));
        TextView total = confirm.findViewById(R.id.act_yjl_cart_order_confirm_text_total);
        // The lines hold 1 and 2 pieces, so the total starts with 共3件商品, three pieces.
        assertTrue(TestSupport.waitFor(() -> total.getText().toString().startsWith("共3件商品")));

        // the first seller: a call, a chat, and 快递 as its transport
        RecyclerView rows = confirm.findViewById(R.id.act_yjl_cart_order_confirm_list);
        PartsScreens.row(rows, 0);
        QuoteTestSupport.all(rows, R.id.ib_phone).get(0).performClick();
        // The call button dials the first seller's company phone as a tel: URI.
        assertEquals("tel:" + TestSupport.SERVER.state().byId("companies", 2001).get("phone").getAsString(),
                PartsScreens.nextScreen(confirm).getDataString());
        QuoteTestSupport.all(rows, R.id.ib_chat).get(0).performClick();
        assertEquals(YJLChatActivity.class.getName(), PartsScreens.screenOf(PartsScreens.awaitScreen(confirm)));
        PartsScreens.row(rows, 0);
        TextView transport = QuoteTestSupport.<TextView>all(rows, R.id.tv_transport_type).get(0);
        transport.performClick();
        // The transport dialog lists its choices in a recycler, and position 1 is 快递, which the
        // transport text then shows.
        PartsScreens.row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1).performClick();
        assertEquals("快递", transport.getText().toString());
        // another address from the address list
        JsonObject office = new Gson().fromJson("{\"id\":2,\"userId\":1,\"receiver\":\"张三\",\"phone\":\"13800000001\","
                + "\"provinceName\":\"北京市\",\"cityName\":\"北京市\",\"areaName\":\"朝阳区\",\"address\":\"建国路88号\"}", JsonObject.class);
        synchronized (state) {
            state.list("addresses").add(office);
        }
        address.performClick();
        Intent pick = PartsScreens.nextScreen(confirm);
        assertEquals(YJLUserAddressListActivity.class.getName(), PartsScreens.screenOf(pick));
        // The address list's answer is delivered straight to the confirm screen without running
        // that screen, and it carries the new address with id 2.
        shadowOf(confirm).receiveResult(pick, 1, new Intent().putExtra("intent_YJLModelUserAddressList",
                new Gson().fromJson(office, YJLModelUserAddressList.class)));
        assertTrue(address.getText().toString().contains("建国路88号"));
        confirm.findViewById(R.id.act_yjl_cart_order_confirm_btn_submit).performClick();
        Intent placed = PartsScreens.awaitScreen(confirm);
        assertEquals(YJLPartsOrderSuccessActivity.class.getName(), PartsScreens.screenOf(placed));
        // Two sellers give two orders, and the success screen lists both.
        assertEquals(2, placed.getParcelableArrayListExtra("INTENT_OrderSuList").size());
        synchronized (state) {
            assertEquals(ordersBefore + 2, state.list("orders").size());
            JsonObject first = state.list("orders").get(ordersBefore).getAsJsonObject();
            assertEquals(2001, first.get("sellerId").getAsInt());
            assertEquals(2, first.get("addressId").getAsInt());
            assertEquals("快递", first.get("transport").getAsString());
            // Settling removes every cart line from the server.
            assertEquals(0, state.list("carts").size());
            // each order carries the terms of the buyer's relation with its seller
            for (int i = ordersBefore; i < ordersBefore + 2; i++) {
                JsonObject o = state.list("orders").get(i).getAsJsonObject();
                // Orders from seller 2001 carry a special VAT invoice, and orders from the other
                // seller carry an ordinary one.
                assertEquals(o.get("sellerId").getAsInt() == 2001 ? "增值税专用发票" : "增值税普通发票", o.get("invoiceType").getAsString());
            }
        }
    }

    @Test
    @Config(qualifiers = "h3000dp") // the cart line stays on screen, where the countdown refreshes it in part
    public void aCheckedLineWhosePriceRunsOutIsUnchecked() {
        TestSupport.login(1);
        putCart(1, 1, 2001, 1);
        synchronized (state) {
            // seller 2001 holds its prices for 1800 s: at most a minute is left
            state.byId("carts", 1).addProperty("createdAt", System.currentTimeMillis() / 1000 - 1740);
        }
        Activity cart = Robolectric.buildActivity(YJLPartsShopCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        PartsScreens.row(list, 1);
        cart.findViewById(R.id.cb_check_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Check all has ticked the line before the clock runs.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_single)).isChecked());
        // 1800 - 1740 leaves 60 s, and 61 one-second steps run past that, so the countdown reaches
        // zero while the line is still checked.
        for (int second = 0; second <= 60; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        CheckBox line = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_single);
        // The expired line is both unchecked and disabled, so it cannot be checked again.
        assertFalse(line.isEnabled());
        assertFalse(line.isChecked());
    }

    @Test
    public void deleteTheCheckedLinesInEditMode() {
        TestSupport.login(1);
        putCart(1, 1, 2001, 1);
        putCart(2, 2, 2002, 2);
        YJLPartsShopCartActivity cart = Robolectric.buildActivity(YJLPartsShopCartActivity.class).setup().get();
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        PartsScreens.row(list, 0);
        ((YJLTitleBar) cart.findViewById(R.id.titleBar)).getRightImageView().performClick(); // 编辑
        // Edit mode shows the delete button, and with nothing checked it only shows a toast.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.bt_delete).getVisibility());
        cart.findViewById(R.id.bt_delete).performClick();
        assertEquals("您还没有选择宝贝哦！", ShadowToast.getTextOfLatestToast());

        QuoteTestSupport.all(list, R.id.cb_single).get(0).performClick();
        cart.findViewById(R.id.bt_delete).performClick();
        assertTrue(TestSupport.waitFor(() -> serverQty(1) == -1));
        assertEquals(2, serverQty(2));
        // The server has deleted before the screen's callback drops the line.
        assertTrue(TestSupport.waitFor(() -> {
            PartsScreens.row(list, 0);
            return QuoteTestSupport.all(list, R.id.cb_single).size() == 1;
        }));

        // deleting the last line leaves edit mode for the empty cart
        QuoteTestSupport.all(list, R.id.cb_single).get(0).performClick();
        cart.findViewById(R.id.bt_delete).performClick();
        assertTrue(TestSupport.waitFor(() -> cart.findViewById(R.id.ll_bottom).getVisibility() == View.GONE));
        assertEquals(-1, serverQty(2));
    }

    @Test
    public void goodsDetailLoggedOutShowsThePriceTextAndAsksToLogIn() {
        // There is no login call in this test, so the user stays logged out after the reset.
        Intent intent = new Intent();
        intent.putExtra("intent_skuid", 1);
        intent.putExtra("intent_sellerid", 2001);
        Activity detail = Robolectric.buildActivity(YJLPartsGoodsDetailsActivity.class, intent).setup().get();
        TextView price = detail.findViewById(R.id.item_act_yjl_part_cart_text_price);
        // A logged-out user sees this text in place of the order price, while the part name is
        // still loaded for sku 1.
        assertTrue(TestSupport.waitFor(() -> "订货价：登录后可查看".equals(price.getText().toString())));
        assertEquals("前刹车盘", ((TextView) detail.findViewById(R.id.act_yjl_part_goodsdetails_txt_titl_Name)).getText().toString());
        price.performClick();
        Intent next = PartsScreens.nextScreen(detail);
        assertNotNull(next);
        // The login screen is matched by the end of its class name, since the test does not import
        // that class.
        assertTrue(PartsScreens.screenOf(next).endsWith("YJLUserLoginActivity"));
    }
}
