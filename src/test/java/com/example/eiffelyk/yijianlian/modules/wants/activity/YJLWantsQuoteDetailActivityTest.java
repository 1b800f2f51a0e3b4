/*
 * Robolectric tests of the seller's quote-detail screen for a want published by the shared
 * support: what it shows, the order of its submit checks, saving a draft, and handing off to the
 * stop screen. Each test resets the fake server, publishes a want and logs in as the seller, then
 * open() launches the screen with the want code and waits for its list. The helpers tap a button
 * and return the toast that follows, read input fields after forcing a layout, and drive the area
 * picker. Assertions compare the screen with the offer stored by the fake server and with the
 * buyer's view of the same want.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.all;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsQuoteDetailActivityTest {

    /**
     * Code of the want published in setUp; open() passes it to the screen and the assertions look
     * up its offer by it.
     */
    private String wantCode;
    /**
     * Set only by open(), so each test must call open() before using tap, fields, pickArea or
     * currentAreaId.
     */
    private YJLWantsQuoteDetailActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        wantCode = QuoteTestSupport.publishedWant();
        TestSupport.login(SELLER);
    }

    /**
     * The list becomes visible only once the screen has loaded the want, so waiting on its
     * visibility is the signal that rows can be laid out and searched.
     */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJLWantsQuoteDetailActivity.class)
                .putExtra("com.YJLWantsQuoteDetailActivity.wantCode", wantCode);
        activity = Robolectric.buildActivity(YJLWantsQuoteDetailActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE));
        layOut(list);
    }

    /**
     * Forces a layout first because rows rebound after typing, picking or reloading may not have
     * views yet, then returns every view with this id under the list.
     */
    private List<EditText> fields(int id) {
        layOut(list);
        return all(list, id);
    }

    /** Taps a button and, for a submit, confirms the dialog; returns the toast that follows. */
    private String tap(int buttonId, boolean confirm) {
        // Clearing toasts first keeps an earlier toast from being returned as the answer to this
        // tap.
        ShadowToast.reset();
        activity.findViewById(buttonId).performClick();
        if (confirm) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog is clicked only when a showing dialog offers "确认"; when an input check
            // refuses first, no dialog opens and the toast is already there.
            if (dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), "确认") != null) {
                findText(dialog.getWindow().getDecorView(), "确认").performClick();
            }
        }
        // The wait's result is ignored, so with no toast this returns null and the caller's
        // assertEquals fails.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void pickArea(int province, int city, int district) {
        layOut(list);
        // The last tv_address view is the one tapped; the first holds the want's delivery address,
        // as the display test checks. The three arguments are wheel indices handed to pickWheels.
        all(list, R.id.tv_address).get(all(list, R.id.tv_address).size() - 1).performClick();
        QuoteTestSupport.pickWheels(province, city, district);
    }

    @Test
    public void showsTheWantWithOneQualityRowPerPart() {
        open();
        // A freshly published want shows as "待报价", with the bottom buttons visible until a quote
        // is sent.
        assertEquals("待报价", ((android.widget.TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
        assertNotNull(findText(list, "前刹车盘"));
        assertNotNull(findText(list, "前刹车片"));
        // The address text is name, two spaces, phone, a line break, then region and street.
        assertEquals("张三  13800000001\n北京市东城区 东直门南大街1号",
                ((android.widget.TextView) all(list, R.id.tv_address).get(0)).getText().toString());
        List<EditText> qualities = fields(R.id.et_quality);
        // One quality field per part, prefilled with the quality each part carries in the want.
        assertEquals(2, qualities.size());
        assertEquals("原厂件", qualities.get(0).getText().toString());
        assertEquals("品牌件", qualities.get(1).getText().toString());
    }

    @Test
    public void everyInputCheckRefusesThenTheQuoteReachesTheBuyer() throws Exception {
        open();
        // A part ordered in (订货) needs an order duration.
        View stockSwitch = all(list, R.id.switch_view).get(0);
        // Tapping the first row's stock switch marks that part as ordered, which is why an order
        // duration becomes required and the sent detail later has stockType "订货" and orderTime 5.
        stockSwitch.performClick();
        type(fields(R.id.et_duration).get(0), "");
        assertEquals("请填写订货时长", tap(R.id.bt_submit, false));
        type(fields(R.id.et_duration).get(0), "5");

        // Each filled field exposes the next check: order duration, then shipping area, then
        // shipping time, then arrival time.
        assertEquals("请选择发货地区", tap(R.id.bt_submit, false));
        // 北京市 / 北京市 / 朝阳区: the picked district is what the quote sends.
        pickArea(0, 0, 1);
        // The id is read from the adapter's model, since that model is what the submit sends.
        assertEquals(110105, currentAreaId());

        assertEquals("请填写发货时长", tap(R.id.bt_submit, false));
        type(fields(R.id.et_delivery_duration).get(0), "1");
        assertEquals("请填写到货时长", tap(R.id.bt_submit, false));
        type(fields(R.id.et_arrival_duration).get(0), "3");

        // No price anywhere: the server refuses the quote.
        assertEquals("请填写报价价格", tap(R.id.bt_submit, true));
        // Passes whether no offer exists or an offer exists uncommitted; either way, the refused
        // submit leaves nothing committed.
        assertFalse(QuoteTestSupport.offer(wantCode) != null && QuoteTestSupport.offer(wantCode).get("committed").getAsBoolean());

        // One price field per part; the second takes a decimal value.
        type(fields(R.id.et_price).get(0), "850");
        type(fields(R.id.et_price).get(1), "420.5");
        assertEquals("提交成功", tap(R.id.bt_submit, true));

        JsonObject offer = QuoteTestSupport.offer(wantCode);
        assertTrue(offer.get("committed").getAsBoolean());
        // The area chosen in the picker and the shipping time of 1 typed above arrive as
        // deliverAreaId and deliverTime.
        assertEquals(110105, offer.get("deliverAreaId").getAsInt());
        assertEquals(1, offer.get("deliverTime").getAsInt());
        JsonArray groups = offer.getAsJsonArray("qualityDetails");
        // One quality group per part of the want.
        assertEquals(2, groups.size());
        JsonObject first = groups.get(0).getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("850", first.get("price").getAsString());
        assertEquals("订货", first.get("stockType").getAsString());
        assertEquals(5, first.get("orderTime").getAsInt());

        // The reloaded screen shows the quote as sent and no longer offers the buttons.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.rl_bottom).getVisibility() == View.GONE));
        assertEquals("已报价", ((android.widget.TextView) activity.findViewById(R.id.tv_status)).getText().toString());

        // The buyer's inquiry detail now holds the seller's quote.
        JsonObject detail = QuoteTestSupport.get(QuoteTestSupport.BUYER, "goods-stocks/wants-v2/wants/publisher/" + wantCode).getAsJsonObject();
        // The buyer sees quotes grouped by company: one group holding both parts' quality details.
        JsonArray companies = detail.getAsJsonArray("receiptCompanyGroup");
        assertEquals(1, companies.size());
        assertEquals("北京恒通汽配", companies.get(0).getAsJsonObject().get("companyName").getAsString());
        assertEquals(2, companies.get(0).getAsJsonObject().getAsJsonArray("qualityDetails").size());
    }

    /**
     * Casts the adapter to the quote-detail adapter to reach the model the screen edits.
     */
    private int currentAreaId() {
        return ((com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsQuoteDetailAdapter) list.getAdapter())
                .getDetail().getDeliverAreaId();
    }

    /**
     * Save stores the offer uncommitted. A zero price is refused, a real price is kept, the buyer
     * sees no company group, and after the reload the status reads "报价中" with the price still
     * filled in.
     */
    @Test
    public void saveKeepsADraftTheBuyerDoesNotSee() throws Exception {
        open();
        type(fields(R.id.et_price).get(0), "0");
        // A zero price is refused by the server.
        assertEquals("当前的价格中有0元的价格, 请修正", tap(R.id.bt_save, false));
        type(fields(R.id.et_price).get(0), "799");
        assertEquals("保存成功", tap(R.id.bt_save, false));
        JsonObject offer = QuoteTestSupport.offer(wantCode);
        assertFalse(offer.get("committed").getAsBoolean());
        assertEquals(0, QuoteTestSupport.get(QuoteTestSupport.BUYER, "goods-stocks/wants-v2/wants/publisher/" + wantCode)
                .getAsJsonObject().getAsJsonArray("receiptCompanyGroup").size());
        // The reloaded screen shows the saved price.
        assertTrue(TestSupport.waitFor(() -> "报价中".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_status)).getText())));
        // fields() lays the list out again, so the value read comes from the reloaded rows.
        assertEquals("799", fields(R.id.et_price).get(0).getText().toString());
    }

    @Test
    public void stopOpensTheStopScreenForThisWant() {
        // The stop button only navigates: it starts the stop screen with the want code under the
        // key that screen reads.
        open();
        activity.findViewById(R.id.bt_stop).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsStopPriceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wantCode, next.getStringExtra("com.YJLWantsPriceInfoActivity.wantCode"));
        // Opening the stop screen alone creates no offer on the server.
        assertNull(QuoteTestSupport.offer(wantCode));
    }
}
