/*
 * Drives the seller's confirm-price screen against the stub server. After a reset and a login as
 * the seller, the screen loads the received inquiries into its recycler's adapter. The test types
 * a price into each rendered price field and submits through the confirmation dialog. It then
 * checks the prices stored on the server, and that switching to the confirmed filter lists the
 * inquiry again with a confirmed mark.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.all;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLConfirmPriceReceiverAdapter;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The standalone confirm-price screen (no opener in the app): the seller prices a received inquiry. */
@RunWith(RobolectricTestRunner.class)
public class YJLWantsConfirmPriceActivityTest {

    /**
     * Each test starts from freshly reset stub data with the seller logged in.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(SELLER);
    }

    @Test
    public void theSellerConfirmsBothPricesAndTheInquiryMovesToConfirmed() {
        YJLWantsConfirmPriceActivity activity = Robolectric.buildActivity(YJLWantsConfirmPriceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        YJLConfirmPriceReceiverAdapter adapter = (YJLConfirmPriceReceiverAdapter) list.getAdapter();
        // The list loads asynchronously, so wait until the single seeded inquiry has arrived
        // before reading it.
        assertTrue(TestSupport.waitFor(() -> adapter.getItems().size() == 1));
        assertEquals("I100001", adapter.getItems().get(0).getCode());
        CheckBox toConfirm = activity.findViewById(R.id.cb_be_confirm);
        assertEquals("只看待确认（1）", toConfirm.getText().toString());

        // Laying out the list creates the row views; all then returns the price fields in row
        // order, one per part.
        layOut(list);
        List<EditText> prices = all(list, R.id.et_price);
        type(prices.get(0), "900");
        type(prices.get(1), "120.5");
        // Submitting only opens a confirmation dialog; nothing reaches the server until its
        // confirm button is clicked.
        list.findViewById(R.id.bt_submit_price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "您确认要提交当前输入的价格吗？"));
        findText(dialog.getWindow().getDecorView(), "确认").performClick();
        // Once the prices are confirmed, the inquiry drops out of the to-confirm list.
        assertTrue(TestSupport.waitFor(() -> adapter.getItems().isEmpty()));
        // Reads server state under its monitor, the same lock the seeding helpers take when
        // writing.
        synchronized (TestSupport.SERVER.state()) {
            JsonArray details = TestSupport.SERVER.state().find("inquiries", "code", "I100001").getAsJsonArray("details");
            // Details keep row order, so the first field's 900 lands on the first detail; the
            // 0.001 tolerance absorbs double rounding.
            assertEquals(900.0, details.get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
            assertEquals(120.5, details.get(1).getAsJsonObject().get("price").getAsDouble(), 0.001);
        }

        // The confirmed filter reloads the list, which should contain the same inquiry again.
        activity.findViewById(R.id.cb_confirmed).performClick();
        assertTrue(TestSupport.waitFor(() -> adapter.getItems().stream().anyMatch(i -> "I100001".equals(i.getCode()))));
        layOut(list);
        assertNotNull(findText(list, "已确认"));
    }
}
