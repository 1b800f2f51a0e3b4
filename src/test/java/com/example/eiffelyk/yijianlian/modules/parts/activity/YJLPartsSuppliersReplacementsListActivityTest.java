/*
 * Tests the two-tab supplier quote screen for an OE code against the stub server. The screen is
 * loaded with the parts tab and the interchangeable tab, sorted by price, filtered by feeding the
 * filter screen's result into onActivityResult, and used to add a line to the cart. A quick
 * inquiry is then sent from a row, and a seller's answer is posted directly to the server to check
 * that the open screen's inquiry tip follows. quotesIntent and showsText are package-private so
 * the single-list test can reuse them.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Suppliers' quotes of an OE: two tabs, sort, filter, add to cart, quick inquiry and the sellers' answers. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSuppliersReplacementsListActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /**
     * Launch extras shared by both quote screens' tests. The supplier count 2 matches the two
     * goods the stub server returns for this OE code.
     */
    static Intent quotesIntent() {
        Intent intent = new Intent();
        intent.putExtra("intent_title", "前刹车盘");
        intent.putExtra("intent_oe", "4G0615301");
        intent.putExtra("intent_vehbrand", "奥迪");
        intent.putExtra("intent_supps", 2);
        intent.putExtra("intent_4sPrice", "1280.00");
        return intent;
    }

    /**
     * Unlike the single list, this list has no header, so index 0 is the first goods.
     */
    private static YJLModelPartsSuppGoods shown(ListView list, int i) {
        return (YJLModelPartsSuppGoods) list.getAdapter().getItem(i);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. Only the matching
     * TextView's own visibility is checked, not its parents'. A hidden match returns false, but
     * the caller's loop keeps searching its siblings.
     */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.getVisibility() == View.VISIBLE;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void quotesLoadInTwoTabsAndSortByPrice() {
        Activity activity = Robolectric.buildActivity(YJLPartsSuppliersReplacementsListActivity.class, quotesIntent()).setup().get();
        ListView list = activity.findViewById(R.id.activity_yjl_part_supp_replace_list);
        TextView partTab = activity.findViewById(R.id.activity_yjl_part_supp_replace_switch_part_text);
        TextView replaceTab = activity.findViewById(R.id.activity_yjl_part_supp_replace_switch_replace_text);
        // The parts and the interchangeable parts answer separately; the tabs count once both are in.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && "互换件列表(1)".equals(replaceTab.getText().toString())));
        assertEquals("配件列表(2)", partTab.getText().toString());
        // ascending first: 420 then 860
        assertEquals(420.0, shown(list, 0).price, 0.001);
        // Clicking the order text flips the sort to descending, so 860 moves to the top.
        activity.findViewById(R.id.act_yjl_parts_supp_replace_order_text).performClick();
        assertTrue(TestSupport.waitFor(() -> shown(list, 0).price == 860.0));

        // the interchangeable tab
        activity.findViewById(R.id.activity_yjl_part_supp_replace_switch_replace_text).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && "BB-4G0615301".equals(shown(list, 0).stdOeCode)));
    }

    @Test
    public void filterAnswersCode11WithTheChosenSellers() {
        // Opens the filter screen on its own, with seller 2002 preset through the string extra and
        // an empty replacement mode.
        Intent intent = new Intent();
        intent.putExtra("intent_oe", "4G0615301");
        intent.putExtra("intent_vehbrand", "奥迪");
        intent.putExtra("INTENT_replMode", "");
        intent.putExtra("INTENT_Str_FilterSellers", "2002");
        Activity filter = Robolectric.buildActivity(YJLPartsFilterActivity.class, intent).setup().get();
        android.widget.GridView sellers = filter.findViewById(R.id.act_yjl_part_filter_grid_seller);
        // The grid lists both sellers even though only one is preset.
        assertTrue(TestSupport.waitFor(() -> sellers.getAdapter().getCount() == 2));
        filter.findViewById(R.id.act_yjl_part_filter_btn_ok).performClick();
        // Confirming answers with result code 11, the code the quote screens expect in
        // onActivityResult.
        assertEquals(11, shadowOf(filter).getResultCode());
        Intent data = shadowOf(filter).getResultIntent();
        ArrayList<Integer> chosen = data.getIntegerArrayListExtra("INTENT_FilterSellers");
        assertEquals(1, chosen.size());
        assertEquals(2002, (int) chosen.get(0));
        assertTrue(data.getBooleanExtra("INTENT_Filterhas", false));
        // Only a seller was chosen, so the city and supplier lists come back empty rather than
        // absent.
        assertTrue(data.getIntegerArrayListExtra("INTENT_FilterCity").isEmpty());
        assertTrue(data.getStringArrayListExtra("INTENT_FilterSupp").isEmpty());

        // the quotes screen reloads with the answer: only that seller's goods
        YJLPartsSuppliersReplacementsListActivity quotes = Robolectric.buildActivity(YJLPartsSuppliersReplacementsListActivity.class, quotesIntent()).setup().get();
        ListView list = quotes.findViewById(R.id.activity_yjl_part_supp_replace_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Uses request code 20134 with the filter's own result intent instead of one built by
        // hand.
        quotes.onActivityResult(20134, 11, data);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && shown(list, 0).companyId == 2002));
        // While a filter is active, the clear button is visible.
        assertEquals(View.VISIBLE, quotes.findViewById(R.id.act_yjl_parts_supp_replace_filter_text_clear).getVisibility());
    }

    @Test
    public void addToCartCreatesTheLineAndRaisesTheBadge() {
        Activity activity = Robolectric.buildActivity(YJLPartsSuppliersReplacementsListActivity.class, quotesIntent()).setup().get();
        ListView list = activity.findViewById(R.id.activity_yjl_part_supp_replace_list);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // A freshly built row for the first goods, whose order button adds it to the cart.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_activity_yjl_part_supp_list_button).performClick();
        assertTrue(TestSupport.waitFor(() -> shown(list, 0).getCartId() > 0));
        // Locks the stub state while reading its cart list.
        synchronized (TestSupport.SERVER.state()) {
            assertEquals(1, TestSupport.SERVER.state().list("carts").size());
            JsonObject line = TestSupport.SERVER.state().list("carts").get(0).getAsJsonObject();
            assertEquals(2, line.get("skuId").getAsInt());
            assertEquals(1, line.get("qty").getAsInt());
        }
        assertEquals(1, shown(list, 0).getAmount());
        // The cart badge in the title view should show the new line count of 1.
        assertTrue(showsText(activity.findViewById(R.id.activity_yjl_part_supp_replace_title_view), "1"));
    }

    @Test
    public void aQuickInquiryCountsAndASellersAnswerReloadsTheOpenList() throws Exception {
        Activity activity = Robolectric.buildActivity(YJLPartsSuppliersReplacementsListActivity.class, quotesIntent()).setup().get();
        ListView list = activity.findViewById(R.id.activity_yjl_part_supp_replace_list);
        TextView tip = activity.findViewById(R.id.tv_inquiry_count);
        // the seeded inquiry I100001: seller 2001 is confirming the disc's price
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && "当前正有1位卖家为您确认价格，请等待…".equals(tip.getText().toString())));

        // a quick inquiry to seller 2002 (the first row, 420)
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_quick_inquiry).performClick();
        // Confirms the dialog the quick inquiry opened by clicking the view labelled 确定. The
        // assertion fails if clickText reports that it found nothing.
        assertTrue(PartsScreens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // Seller 2002 joins the pending inquiry, so the tip now counts 2.
        assertTrue(TestSupport.waitFor(() -> "当前正有2位卖家为您确认价格，请等待…".equals(tip.getText().toString())));

        // seller 2001 (account 3) confirms on the server: the open list reloads with the answer
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(TestSupport.SERVER.baseUrl() + "goods-stocks/inquiries/I100001")
                .header("Cookie", "SESSION=" + TestSupport.SERVER.state().newSession(3))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "[{\"id\":11,\"price\":800}]"))
                .build();
        // try-with-resources closes the response body after the status check.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        // The tip splits into 1 answered and 1 still confirming.
        assertTrue(TestSupport.waitFor(() -> "当前已有1位卖家为您确认了价格，还有1位正在确认，请等待…".equals(tip.getText().toString())));
    }
}
