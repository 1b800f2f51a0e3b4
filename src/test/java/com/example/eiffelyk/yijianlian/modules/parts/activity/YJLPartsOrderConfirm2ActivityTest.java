/*
 * Walks a want's order confirmation, with confirmed quotes from two sellers, through to the
 * success screen, against the stub server state. confirmIntent builds the screen's input from the
 * offers stored for the want, and nth reaches a given view among the RecyclerView rows. The first
 * test changes the address through the address-list result and picks a transport from a dialog. It
 * then removes the second seller on the exception screen and checks the single stored order. The
 * second test shows that with no address at all the exception screen still opens.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.WantsTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrder;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A want's orders: address, transport choice, a seller removed on the exception screen, placed, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsOrderConfirm2ActivityTest {

    /**
     * The stub server's state; every access holds its lock, since the screen's requests use the
     * same state.
     */
    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        state = TestSupport.SERVER.state();
    }

    /** The confirmed quote lines of both sellers, as the inquiry detail hands them on. */
    private Intent confirmIntent(String code) {
        // Each quality detail of each offer stored for the code adds one pick of qty 1. With the
        // two offers of the first test the screen then counts "共4件商品", and with the one offer of
        // the second test "共2件商品".
        JsonArray details = new JsonArray();
        synchronized (state) {
            for (JsonElement o : state.filter("offers", "wantCode", code)) {
                for (JsonElement q : o.getAsJsonObject().getAsJsonArray("qualityDetails")) {
                    JsonObject pick = new JsonObject();
                    // Only the first entry of a quality detail's "details" array is picked, and
                    // its id becomes receiptDetailId.
                    pick.add("receiptDetailId", q.getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject().get("id"));
                    pick.addProperty("qty", 1);
                    details.add(pick);
                }
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("wantCode", code);
        params.add("details", details);
        // Gson turns the JSON into YJLModelHttpOrder, which is put under the key the confirm
        // screen reads its params from.
        return new Intent().putExtra("com.YJLPartsOrderConfirm2Activity.params", new Gson().fromJson(params, YJLModelHttpOrder.class));
    }

    /** The n-th view with the id among the list's rows, scrolled into place. */
    private static View nth(RecyclerView list, int id, int n) {
        // Scrolls each adapter position into view and lays the list out so that its view holder
        // exists, then looks for the id inside that row. n counts down only on rows that hold the
        // view, so n=2 returns the match in the third such row.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            QuoteTestSupport.layOut(list);
            View found = list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
            // n-- runs only when found is non-null, because && stops at the first false operand.
            if (found != null && n-- == 0) {
                return found;
            }
        }
        // Reached when fewer than n+1 rows hold a view with the id.
        throw new AssertionError("no such row");
    }

    @Test
    public void ordersOfAWantArePlacedWithTheChosenAddressAndTransport() {
        String code = QuoteTestSupport.publishedWant();
        WantsTestSupport.offer(code, 2001, 3, "120.00");
        WantsTestSupport.offer(code, 2002, 3, "100.00");
        // An extra address with id 2, not default, is added so the stored order can later be
        // checked for addressId 2.
        JsonObject office = new Gson().fromJson("{\"id\":2,\"userId\":1,\"receiver\":\"张三\",\"phone\":\"13800000001\","
                + "\"provinceName\":\"北京市\",\"cityName\":\"北京市\",\"areaName\":\"朝阳区\",\"address\":\"建国路88号\",\"isDefault\":false}", JsonObject.class);
        synchronized (state) {
            state.list("addresses").add(office);
        }
        Activity confirm = Robolectric.buildActivity(YJLPartsOrderConfirm2Activity.class, confirmIntent(code)).setup().get();
        TextView count = confirm.findViewById(R.id.tv_number_total);
        assertTrue(TestSupport.waitFor(() -> "共4件商品".equals(count.getText().toString())));
        View root = confirm.getWindow().getDecorView();
        // Before any pick, the screen fills the address from one already in the stub state.
        assertTrue(TestSupport.waitFor(() -> ((TextView) root.findViewById(R.id.tv_address)).getText().toString().contains("东直门南大街1号")));

        // another address from the address list
        root.findViewById(R.id.cl_address).performClick();
        Intent pick = PartsScreens.nextScreen(confirm);
        assertEquals(YJLUserAddressListActivity.class.getName(), PartsScreens.screenOf(pick));
        // The address list's result goes straight to the confirm screen with request code 1 and
        // the new address as the model extra, and the address line must then read the new address.
        shadowOf(confirm).receiveResult(pick, 1, new Intent().putExtra("intent_YJLModelUserAddressList",
                new Gson().fromJson(office, YJLModelUserAddressList.class)));
        assertEquals("收货地址：北京市朝阳区建国路88号", ((TextView) root.findViewById(R.id.tv_address)).getText().toString());

        // brand and production place from the seller's goods of that part and brand; the buyer's terms with each seller
        RecyclerView list = confirm.findViewById(R.id.recyclerView);
        // The first brand row has a production place after the spaces; the third has none, so its
        // text ends with the spaces.
        assertEquals("奥迪    德国", ((TextView) nth(list, R.id.tv_sw_brand, 0)).getText().toString());
        assertEquals("奥迪    ", ((TextView) nth(list, R.id.tv_sw_brand, 2)).getText().toString());
        // Account terms are per seller: the first seller's row and the second seller's row show
        // different terms.
        assertEquals("挂账", ((TextView) nth(list, R.id.tv_account_info, 0)).getText().toString());
        assertEquals("现结", ((TextView) nth(list, R.id.tv_account_info, 1)).getText().toString());
        assertEquals("送货上门", ((TextView) nth(list, R.id.tv_delivery_type, 0)).getText().toString());

        // transport of the first seller: 快递
        TextView transport = (TextView) nth(list, R.id.tv_transport_type, 0);
        assertEquals("物流", transport.getText().toString());
        transport.performClick();
        // The transport choices open as the latest dialog; its row 1 is "快递", which must then
        // replace "物流" on the first seller's row.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView choices = sheet.findViewById(R.id.recyclerView);
        PartsScreens.row(choices, 1).performClick();
        assertEquals("快递", transport.getText().toString());

        // the second seller is taken out on the exception screen
        nth(list, R.id.iv_go_solve, 1).performClick();
        Intent exception = PartsScreens.nextScreen(confirm);
        assertEquals(YJLPartsOrderExceptionActivity.class.getName(), PartsScreens.screenOf(exception));
        // Robolectric does not start the next activity, so the exception screen is built by hand
        // from the recorded Intent.
        Activity solve = Robolectric.buildActivity(YJLPartsOrderExceptionActivity.class, exception).setup().get();
        assertEquals("上海安驰汽车配件", ((TextView) solve.findViewById(R.id.act_yjl_order_exception_text_seller)).getText().toString());
        solve.findViewById(R.id.act_yjl_order_exception_btn_remove).performClick();
        // Removing the seller finishes with RESULT_OK. Fed back to the confirm screen, it drops
        // that seller's 2 items, taking the count from 4 to 2.
        assertEquals(Activity.RESULT_OK, shadowOf(solve).getResultCode());
        shadowOf(confirm).receiveResult(exception, Activity.RESULT_OK, null);
        assertEquals("共2件商品", count.getText().toString());

        confirm.findViewById(R.id.bt_submit_order).performClick();
        // Placing the order goes through the stub server first, so the success screen is awaited
        // rather than read at once.
        Intent placed = PartsScreens.awaitScreen(confirm);
        assertEquals(YJLPartsOrderSuccessActivity.class.getName(), PartsScreens.screenOf(placed));
        assertEquals(1, placed.getParcelableArrayListExtra("INTENT_OrderSuList").size());
        synchronized (state) {
            // Only seller 2001's order exists for the want. It carries address 2, the chosen "快递"
            // and a total of "240.00", which is 2 items at the 120.00 offer price.
            JsonArray orders = state.filter("orders", "wantCode", code);
            assertEquals(1, orders.size());
            JsonObject order = orders.get(0).getAsJsonObject();
            assertEquals(2001, order.get("sellerCompanyId").getAsInt());
            assertEquals(2, order.get("addressId").getAsInt());
            assertEquals("快递", order.get("transportType").getAsString());
            assertEquals("240.00", order.get("totalPrice").getAsString());
        }

        // order placed: the button and the back key both lead to the main screen
        Activity success = Robolectric.buildActivity(YJLPartsOrderSuccessActivity.class, placed).setup().get();
        success.findViewById(R.id.act_yjl_part_order_success_btn).performClick();
        assertEquals(YJLMainActivity.class.getName(), PartsScreens.screenOf(PartsScreens.nextScreen(success)));
        // The back key must start the main screen just as the button does.
        success.onBackPressed();
        assertEquals(YJLMainActivity.class.getName(), PartsScreens.screenOf(PartsScreens.nextScreen(success)));
    }

    @Test
    public void aSellerIsSolvedOnTheExceptionScreenBeforeAnyAddressExists() {
        String code = QuoteTestSupport.publishedWant();
        WantsTestSupport.offer(code, 2001, 3, "120.00");
        synchronized (state) {
            JsonArray addresses = state.list("addresses");
            // Empties the addresses list in place, so the screen finds no address at all.
            while (addresses.size() > 0) {
                addresses.remove(0);
            }
        }
        Activity confirm = Robolectric.buildActivity(YJLPartsOrderConfirm2Activity.class, confirmIntent(code)).setup().get();
        TextView count = confirm.findViewById(R.id.tv_number_total);
        assertTrue(TestSupport.waitFor(() -> "共2件商品".equals(count.getText().toString())));
        View root = confirm.getWindow().getDecorView();
        // With no address the status line shows the add-address prompt, and the solve icon must
        // still open the exception screen.
        assertTrue(TestSupport.waitFor(() -> "点击添加收货地址".equals(((TextView) root.findViewById(R.id.tv_address_status)).getText().toString())));
        RecyclerView list = confirm.findViewById(R.id.recyclerView);
        nth(list, R.id.iv_go_solve, 0).performClick();
        assertEquals(YJLPartsOrderExceptionActivity.class.getName(), PartsScreens.screenOf(PartsScreens.nextScreen(confirm)));
    }
}
