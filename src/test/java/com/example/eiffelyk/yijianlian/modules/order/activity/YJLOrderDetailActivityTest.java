/*
 * Exercises the order detail screen and the server's order status rules under Robolectric, logged
 * in as user 1. open starts the detail for an order id and waits until the order code is filled
 * in, which marks that the server's answer has been shown. find, findOf and clickInDialog press
 * buttons by their text, including buttons in the latest dialog. The order helper reads the
 * server's copy of an order under the state lock, so each test checks both the screen and the
 * stored status. Between them, the tests cover cancelling, confirming receipt, changing the
 * address, credit pay with a captcha, online payment and refused transitions.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.stubserver.OrderRoutes;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.view.YJLCaptchaDialog;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
// Tall enough for the header, items and footer to be laid out.
@Config(qualifiers = "h3000dp")
public class YJLOrderDetailActivityTest {

    /**
     * Every read or write of this state below happens inside synchronized(state), so it shares one
     * lock with any other code that locks the same object.
     */
    private final StubState state = TestSupport.SERVER.state();

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    private YJLOrderDetailActivity open(int orderId) {
        // The detail screen reads the order id from the "intent_orderid" extra.
        Intent intent = new Intent().putExtra("intent_orderid", orderId);
        YJLOrderDetailActivity activity = Robolectric.buildActivity(YJLOrderDetailActivity.class, intent).setup().get();
        // Fails the test when the order code never shows, which means the detail never loaded.
        assertTrue(TestSupport.waitFor(() -> orderCodeShown(activity)));
        return activity;
    }

    private static boolean orderCodeShown(YJLOrderDetailActivity activity) {
        View code = activity.findViewById(R.id.tv_order_code);
        // The view may be missing or still empty while the request is in flight. Either case
        // counts as not shown.
        return code != null && ((TextView) code).getText().length() > 0;
    }

    private static String statusText(YJLOrderDetailActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    private JsonObject order(int id) {
        synchronized (state) {
            // The copy is taken under the lock, so later assertions read a snapshot that
            // concurrent updates cannot change.
            return state.byId("orders", id).deepCopy();
        }
    }

    /** The visible view under root showing exactly this text. */
    private static View find(View root, String text) {
        // Searches depth first and returns the first TextView whose text equals the given text
        // exactly, or null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static <T extends View> T findOf(View root, Class<T> type) {
        // The root itself counts as a match, and the first match in depth-first order wins.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = findOf(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws a NullPointerException when no view in the dialog shows the text, which fails the
        // test at that step.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void cancelAfterConfirmationCancelsTheOrderOnTheServer() {
        YJLOrderDetailActivity activity = open(1);
        assertEquals("等待商家接单！", statusText(activity));
        activity.findViewById(R.id.bt_cancel_order).performClick();
        clickInDialog("确定");
        assertTrue(TestSupport.waitFor(() -> "订单已取消！".equals(statusText(activity))));
        assertEquals(5, order(1).get("status").getAsInt());
        // A cancelled order offers no actions, so the bottom bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void anAcceptedOrderNotYetShippedCanStillBeCancelled() {
        YJLOrderDetailActivity activity = open(6);
        assertEquals("待发货！", statusText(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
        activity.findViewById(R.id.bt_cancel_order).performClick();
        clickInDialog("确定");
        assertTrue(TestSupport.waitFor(() -> "订单已取消！".equals(statusText(activity))));
        assertEquals(5, order(6).get("status").getAsInt());
    }

    @Test
    public void confirmReceiptCompletesTheOrder() {
        YJLOrderDetailActivity activity = open(2);
        assertEquals("待收货！", statusText(activity));
        assertEquals("顺丰速运", ((TextView) activity.findViewById(R.id.tv_transport_company)).getText().toString());
        activity.findViewById(R.id.bt_confirm).performClick();
        // "不确定" keeps the order as it is.
        clickInDialog("不确定");
        // Lets pending work run, so that a request wrongly sent by "不确定" would already have
        // changed the status checked next.
        TestSupport.settle();
        assertEquals(3, order(2).get("status").getAsInt());
        activity.findViewById(R.id.bt_confirm).performClick();
        clickInDialog("全部已收");
        assertTrue(TestSupport.waitFor(() -> "交易完成！".equals(statusText(activity))));
        // Status 4 is the completed order, reached only from status 3.
        assertEquals(4, order(2).get("status").getAsInt());
        // Only the current step is bold: the receipt step of status 3 is not any more.
        assertEquals(Typeface.defaultFromStyle(Typeface.NORMAL), ((TextView) activity.findViewById(R.id.tv_status_4)).getTypeface());
        assertEquals(Typeface.defaultFromStyle(Typeface.BOLD), ((TextView) activity.findViewById(R.id.tv_status_5)).getTypeface());
    }

    @Test
    public void theAddressChosenInTheAddressListBecomesTheOrdersAddress() {
        // The new address has id 2 and belongs to user 1, so the server accepts it for order 1.
        JsonObject address = new JsonParser().parse("{\"id\":2,\"userId\":1,\"receiver\":\"张三\",\"phone\":\"13800000001\","
                + "\"provinceId\":310000,\"provinceName\":\"上海市\",\"cityId\":310100,\"cityName\":\"上海市\","
                + "\"areaId\":310115,\"areaName\":\"浦东新区\",\"address\":\"世纪大道100号\",\"isDefault\":false}").getAsJsonObject();
        synchronized (state) {
            state.list("addresses").add(address);
        }
        YJLOrderDetailActivity activity = open(1);
        activity.findViewById(R.id.constraintLayout2).performClick();
        Intent toList = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLUserAddressListActivity.class.getName(), toList.getComponent().getClassName());
        assertTrue(toList.getBooleanExtra("INTENT_Select_address", false));

        // The address list answers the chosen address with result code 1.
        YJLModelUserAddressList chosen = new Gson().fromJson(address, YJLModelUserAddressList.class);
        // Result code 1 together with the "intent_YJLModelUserAddressList" extra is what makes the
        // screen take the address.
        shadowOf(activity).receiveResult(toList, 1, new Intent().putExtra("intent_YJLModelUserAddressList", chosen));
        TextView addressText = activity.findViewById(R.id.tv_address);
        assertTrue(TestSupport.waitFor(() -> addressText.getText().toString().equals("收货地址：上海市浦东新区世纪大道100号")));
        // The address changes on the server while the status stays at 1.
        assertEquals(2, order(1).get("addressId").getAsInt());
        assertEquals(1, order(1).get("status").getAsInt());
    }

    @Test
    public void creditPayChecksTheCaptchaAndThePartnerAnswersUnpaid() {
        // Order 3 is at status 8, as the checks below show.
        YJLOrderDetailActivity activity = open(3);
        activity.findViewById(R.id.bt_financial_pay).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof YJLCaptchaDialog));
        View dialogView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialogView, "预留手机号：13800000001"));

        find(dialogView, "获取验证码").performClick();
        // The server files the SMS code under a key derived from the order code, so the test can
        // read the code it sent.
        String key = OrderRoutes.captchaKey("DD202401070003");
        assertTrue(TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        String code;
        synchronized (state) {
            code = state.smsCodes.get(key);
        }
        assertNotNull(code);

        EditText captcha = findOf(dialogView, EditText.class);
        // Picks a code that surely differs from the real one: if the real code is 000000, the test
        // types 111111; otherwise it types 000000.
        captcha.setText(code.equals("000000") ? "111111" : "000000");
        find(dialogView, "确定").performClick();
        assertTrue(TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(8, order(3).get("status").getAsInt());
        // A wrong code keeps the dialog's activity open and leaves the order untouched.
        assertFalse(activity.isFinishing());

        // the right code reaches the finance partner, whose stand-in answers unpaid
        captcha.setText(code);
        find(dialogView, "确定").performClick();
        assertTrue(TestSupport.waitFor(() -> "金融支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertEquals(8, order(3).get("status").getAsInt());
        // An unpaid order keeps an empty paidTime string.
        assertTrue(order(3).get("paidTime").getAsString().isEmpty());
    }

    @Test
    public void onlinePaymentAnswersUnpaidAndTheOrderStaysToPay() {
        YJLOrderDetailActivity activity = open(4);
        assertEquals("待付款！", statusText(activity));
        activity.findViewById(R.id.bt_payment).performClick();
        Intent toPay = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLOrderPaymentActivity.class.getName(), toPay.getComponent().getClassName());
        // The payment screen receives the whole order as a Serializable extra, not just its id.
        assertEquals("DD202401080004", ((YJLModelOrderItem) toPay.getSerializableExtra("intent_order_detail")).getOrderCode());

        YJLOrderPaymentActivity payment = Robolectric.buildActivity(YJLOrderPaymentActivity.class, toPay).setup().get();
        payment.findViewById(R.id.bt_pay).performClick();
        TextView result = payment.findViewById(R.id.tv_pay_result);
        assertTrue(TestSupport.waitFor(() -> result.getVisibility() == View.VISIBLE));
        assertEquals("支付未完成，订单仍为待付款", result.getText().toString());
        // Drains every activity the payment screen started and checks that none is the pay-success
        // screen.
        for (Intent started = shadowOf(payment).getNextStartedActivity(); started != null;
                started = shadowOf(payment).getNextStartedActivity()) {
            assertFalse(YJLOrderPaySuccessActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // Status 9 is the to-pay status order 4 started from.
        assertEquals(9, order(4).get("status").getAsInt());
    }

    @Test
    public void theServerRefusesTransitionsTheStatusDoesNotAllow() throws Exception {
        // login returns the session cookie, and the raw HTTP calls below send it as the Cookie
        // header.
        String cookie = TestSupport.login(1);
        OkHttpClient client = new OkHttpClient();
        // Receipt of an order the seller has not shipped, cancelling a shipped one, another buyer's order.
        String[][] cases = {{"1", "{\"status\":4}", "400"}, {"2", "{\"status\":5}", "400"}, {"7", "{\"status\":5}", "404"},
                {"2", "{\"status\":3,\"addressId\":1}", "400"}};
        for (String[] c : cases) {
            Request request = new Request.Builder()
                    .url(TestSupport.SERVER.baseUrl() + "orders/orders/" + c[0] + "/status")
                    .header("Cookie", cookie)
                    .post(RequestBody.create(MediaType.parse("application/json"), c[1]))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                // The message names the failing case by its id and body.
                assertEquals(c[0] + " " + c[1], Integer.parseInt(c[2]), response.code());
            }
        }
        // None of the refused requests changed a stored status.
        assertEquals(1, order(1).get("status").getAsInt());
        assertEquals(3, order(2).get("status").getAsInt());
        assertEquals(1, order(7).get("status").getAsInt());

        // The screen offers no action for a finished order.
        YJLOrderDetailActivity activity = open(5);
        assertEquals("交易完成！", statusText(activity));
        // Order 5 is finished, so the bottom action bar is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
    }
}
