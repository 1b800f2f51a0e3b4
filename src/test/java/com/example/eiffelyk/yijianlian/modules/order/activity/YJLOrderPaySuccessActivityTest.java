/*
 * Checks the pay-success screen built from an order passed as the "intent_pay_success" extra: the
 * paid amount, the payment and invoice line, and the two buttons. One leads to the order's detail
 * and the other leads home and finishes the screen. next skips started activities until it reaches
 * the one of the wanted class.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YJLOrderPaySuccessActivityTest {

    /**
     * Returns null when no started activity has the target class. Any intents it skips are
     * consumed.
     */
    private static Intent next(YJLOrderPaySuccessActivity activity, Class<?> target) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !target.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void showsThePaidOrderAndLeadsToItsDetailOrHome() {
        YJLModelOrderItem order = new Gson().fromJson("{\"id\":4,\"orderCode\":\"DD202401080004\",\"finalPrice\":\"6200\","
                + "\"paymentType\":\"在线支付\",\"invoiceType\":\"不开发票\",\"createdAt\":\"2024-01-08 16:45:00\","
                + "\"paidTime\":\"2024-01-08 16:50:00\",\"deliveryType\":\"送货上门\"}", YJLModelOrderItem.class);
        Intent intent = new Intent().putExtra("intent_pay_success", order);
        YJLOrderPaySuccessActivity activity = Robolectric.buildActivity(YJLOrderPaySuccessActivity.class, intent).setup().get();
        // The amount comes from finalPrice "6200" with two decimals, and the separator depends on
        // the locale, so either "." or "," is accepted.
        assertTrue(((TextView) activity.findViewById(R.id.tv_price)).getText().toString().matches("6200[.,]00"));
        // Payment type and invoice type are joined by four spaces.
        assertEquals("在线支付    不开发票", ((TextView) activity.findViewById(R.id.tv_account_info)).getText().toString());

        activity.findViewById(R.id.bt_check_order).performClick();
        assertEquals(4, next(activity, YJLOrderDetailActivity.class).getIntExtra("intent_orderid", 0));

        activity.findViewById(R.id.bt_back_home).performClick();
        assertEquals(YJLMainActivity.class.getName(), next(activity, YJLMainActivity.class).getComponent().getClassName());
        // Going home also finishes the success screen.
        assertTrue(activity.isFinishing());
    }
}
