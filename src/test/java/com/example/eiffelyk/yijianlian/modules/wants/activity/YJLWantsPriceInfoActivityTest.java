/*
 * Tests the seller's quote editor for a received want. setUp publishes a want and logs in as the
 * seller. open fetches the first row of the seller's received list from the stub server, rebuilds
 * the model with Gson and starts the screen with it, so each call gives a fresh screen holding
 * whatever the server has stored. One test walks the complete button's checks through to a
 * committed quote and looks at it from the buyer's side; the other saves a draft and reopens it.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.all;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsPriceInfoAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsPriceInfoActivityTest {

    /**
     * Code of the want published in setUp.
     */
    private String wantCode;
    /**
     * Screen and list from the latest open; each call to open replaces both.
     */
    private YJLWantsPriceInfoActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        wantCode = QuoteTestSupport.publishedWant();
        TestSupport.login(SELLER);
    }

    /** Opens the screen with the row of the received list, as the list hands it over. */
    private void open() throws Exception {
        // Takes the first row of a first page of 15; setUp publishes only one want.
        JsonObject row = QuoteTestSupport.get(SELLER, "wants/wants-v2/wants/receiver?page=1&pageSize=15")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        YJLModelInquiryPriceReceiverItem item = new Gson().fromJson(row, YJLModelInquiryPriceReceiverItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJLWantsPriceInfoActivity.class)
                .putExtra("com.YJLWantsPriceInfoActivity.object.item", item);
        activity = Robolectric.buildActivity(YJLWantsPriceInfoActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Waits for two price rows, one per part of the published want.
        assertTrue(TestSupport.waitFor(() -> adapter().getPriceDetails().size() == 2));
    }

    private YJLWantsPriceInfoAdapter adapter() {
        return (YJLWantsPriceInfoAdapter) list.getAdapter();
    }

    /**
     * Lays out first so that every row's price field exists, then returns them in row order.
     */
    private List<EditText> prices() {
        layOut(list);
        return all(list, R.id.et_price_4);
    }

    /**
     * Clears toasts first, so that a message from an earlier tap cannot be read; the wait's result
     * is ignored, so this returns null if no toast appears.
     */
    private String tapComplete() {
        ShadowToast.reset();
        activity.findViewById(R.id.bt_complete).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void commitsTheFreeTextQuote() throws Exception {
        open();
        // Nothing filled in.
        assertEquals("报价信息、图片、配件信息至少要选其一填写", tapComplete());
        // A price of 0 gets past the empty-form check but fails the zero-price check.
        type(prices().get(0), "0");
        assertEquals("当前的价格中有0元的价格, 请修正", tapComplete());

        type(prices().get(0), "860");
        ((EditText) all(list, R.id.et_inquiry_info).get(0)).setText("原厂正品，含税价");
        assertEquals("报价成功", tapComplete());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The server's quote for the want, which is committed after complete succeeds.
        JsonObject offer = QuoteTestSupport.offer(wantCode);
        assertTrue(offer.get("committed").getAsBoolean());
        assertEquals("原厂正品，含税价", offer.get("customize").getAsString());
        // Only the priced part is quoted.
        JsonArray groups = offer.getAsJsonArray("qualityDetails");
        int priced = 0;
        // Counts the quality rows across all groups; only the first part was priced, so the count
        // is 1.
        for (int i = 0; i < groups.size(); i++) {
            priced += groups.get(i).getAsJsonObject().getAsJsonArray("details").size();
        }
        assertEquals(1, priced);
        // The buyer sees it among the quotes of the want.
        JsonArray quotes = QuoteTestSupport.get(QuoteTestSupport.BUYER, "wants/wants-v2/receipts/publisher?wantCode=" + wantCode).getAsJsonArray();
        assertEquals(1, quotes.size());
        assertEquals("860", quotes.get(0).getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject().get("price").getAsString());
    }

    @Test
    public void loadsTheSavedQuoteAgain() throws Exception {
        open();
        type(prices().get(1), "415");
        ((EditText) all(list, R.id.et_inquiry_info).get(0)).setText("两天到货");
        // The save action is the title bar's right text "保存".
        android.widget.TextView save = activity.findViewById(R.id.view_titlebar_right_text);
        assertEquals(android.view.View.VISIBLE, save.getVisibility());
        assertEquals("保存", save.getText().toString());
        ShadowToast.reset();
        // Saving stores the quote without committing it.
        save.performClick();
        assertTrue(TestSupport.waitFor(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(QuoteTestSupport.offer(wantCode).get("committed").getAsBoolean());

        // Reopening builds a new screen from the server's saved draft, replacing activity and
        // list.
        open();
        assertEquals("两天到货", adapter().getInquiryInfo());
        assertEquals("415", adapter().getPriceDetails().get(1).getPrice());
        // The first row was never priced, so its price comes back empty.
        assertTrue(android.text.TextUtils.isEmpty(adapter().getPriceDetails().get(0).getPrice()));
    }
}
