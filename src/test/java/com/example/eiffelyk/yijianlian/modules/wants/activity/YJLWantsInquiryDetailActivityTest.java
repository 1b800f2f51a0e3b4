/*
 * Drives the buyer's inquiry detail screen over stub data. A published want with one seller's
 * committed quote is opened by its code, and its nested lists are laid out so rows can be found by
 * their text. Checking all rows and settling hands off to the order confirmation screen;
 * submitting there places orders, which the test reads back from server state. A second test ends
 * the inquiry through its confirm dialog, then checks the stored status and the reloaded bottom
 * button.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsOrderConfirm2Activity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsOrderSuccessActivity;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.WantsTestSupport;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsInquiryDetailActivityTest {

    /**
     * Package used to resolve the component names of intents built by hand.
     */
    private static final String PKG = "com.example.eiffelyk.yijianlian.zply";

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /**
     * Opens the detail screen for a want code and waits until the bottom bar is visible, then
     * calls settle before returning, so callers get the loaded screen.
     */
    private static YJLWantsInquiryDetailActivity open(String wantCode) {
        Intent intent = new Intent().setClassName(PKG, YJLWantsInquiryDetailActivity.class.getName())
                .putExtra("com.YJLWantsInquiryDetailActivity.wantCode", wantCode);
        YJLWantsInquiryDetailActivity activity = Robolectric.buildActivity(YJLWantsInquiryDetailActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE));
        TestSupport.settle();
        return activity;
    }

    /**
     * Walks the view tree depth first and lays out every RecyclerView, nested ones included,
     * because rows exist as views only after layout.
     */
    private static void layOutLists(View root) {
        if (root instanceof RecyclerView) {
            QuoteTestSupport.layOut((RecyclerView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                layOutLists(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /**
     * A dialog can show the same text in its title and its button; clicking the last match picks
     * the button.
     */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    @Test
    public void checkedQuotesSettleIntoTheOrderConfirmationAndPlaceOneOrderPerSeller() {
        String code = QuoteTestSupport.publishedWant();
        // Seeds a quote from seller company 2001, user 3, at 120.00 for each part.
        WantsTestSupport.offer(code, 2001, 3, "120.00");
        YJLWantsInquiryDetailActivity activity = open(code);
        View root = activity.getWindow().getDecorView();
        layOutLists(root);
        assertNotNull(findText(root, code));
        assertNotNull(findText(root, "北京恒通汽配"));
        assertEquals("张三  13800000001\n北京市东城区 东直门南大街1号",
                ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        // Check-all selects both rows, so the settle button shows a count of 2.
        activity.findViewById(R.id.cb_check_all).performClick();
        assertEquals("结算(2)", ((TextView) activity.findViewById(R.id.bt_submit)).getText().toString());
        activity.findViewById(R.id.bt_submit).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLPartsOrderConfirm2Activity.class.getName(), confirm.getComponent().getClassName());

        // The class name is set on the intent so that it names the app's package before the
        // activity is built.
        YJLPartsOrderConfirm2Activity order = Robolectric.buildActivity(YJLPartsOrderConfirm2Activity.class,
                confirm.setClassName(PKG, YJLPartsOrderConfirm2Activity.class.getName())).setup().get();
        View orderRoot = order.getWindow().getDecorView();
        // The orders and the address answer separately; submitting needs both.
        assertTrue(TestSupport.waitFor(() -> findText(orderRoot, "共3件商品") != null
                && ((TextView) order.findViewById(R.id.tv_address)).getText().toString().contains("东直门南大街1号")));
        // Submitted only once both the item count and the address have appeared.
        order.findViewById(R.id.bt_submit_order).performClick();
        assertTrue(TestSupport.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
        assertEquals(YJLPartsOrderSuccessActivity.class.getName(),
                shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        synchronized (TestSupport.SERVER.state()) {
            JsonArray orders = TestSupport.SERVER.state().filter("orders", "wantCode", code);
            // Every checked row comes from one seller, so exactly one order is placed.
            assertEquals(1, orders.size());
            JsonObject placed = orders.get(0).getAsJsonObject();
            assertEquals(2001, placed.get("sellerCompanyId").getAsInt());
            // Three pieces at 120.00 give 360.00, stored as a string with two decimals.
            assertEquals("360.00", placed.get("totalPrice").getAsString());
            // Placing the order marks every detail of the want as ordered.
            for (JsonElement d : TestSupport.SERVER.state().find("wants", "wantCode", code).getAsJsonArray("details")) {
                assertTrue(d.getAsJsonObject().get("ordered").getAsBoolean());
            }
        }
    }

    @Test
    public void endingAnInquiryClosesItOnTheServer() {
        String code = QuoteTestSupport.publishedWant();
        YJLWantsInquiryDetailActivity activity = open(code);
        // Ending first asks for confirmation; confirm clicks the dialog's button.
        activity.findViewById(R.id.bt_finish).performClick();
        confirm("结束");
        assertTrue(TestSupport.waitFor(() -> "已结束报价".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (TestSupport.SERVER.state()) {
            // Status 3 is the ended status, as in WantsTestSupport's status codes.
            assertEquals(3, TestSupport.SERVER.state().find("wants", "wantCode", code).get("status").getAsInt());
        }
        // Reloaded as ended: the bottom button now orders again.
        assertTrue(TestSupport.waitFor(() -> "再来一单".contentEquals(((TextView) activity.findViewById(R.id.bt_submit)).getText())));
    }
}
