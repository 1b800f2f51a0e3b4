/*
 * Robolectric tests of the stop-quoting screen for a want published by the shared support, with
 * the seller logged in. open() launches the screen with the want code, and the title bar's right
 * text is the submit action. Stopping with a reason records a stopped, uncommitted offer with the
 * trimmed reason, and the seller's received list then shows it with that reason. When a committed
 * offer already exists, the submit is refused with "报价已提交" and the screen stays open.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsStopPriceActivityTest {

    /**
     * Code of the want published in setUp and passed to each opened screen.
     */
    private String wantCode;

    @Before
    public void setUp() {
        TestSupport.reset();
        wantCode = QuoteTestSupport.publishedWant();
        TestSupport.login(SELLER);
    }

    private YJLWantsStopPriceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJLWantsStopPriceActivity.class)
                .putExtra("com.YJLWantsPriceInfoActivity.wantCode", wantCode);
        return Robolectric.buildActivity(YJLWantsStopPriceActivity.class, intent).setup().get();
    }

    /** The title bar's right text (the submit action of this screen), as the user sees it. */
    private static TextView rightText(Activity activity) {
        TextView right = activity.findViewById(R.id.view_titlebar_right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("提交", right.getText().toString());
        return right;
    }

    @Test
    public void stopsQuotingWithTheReason() throws Exception {
        YJLWantsStopPriceActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_content)).setText("  缺货，无法报价 ");
        // The counter counts the untrimmed text: two leading spaces, seven characters and one
        // trailing space make 10, out of a limit of 1000.
        assertEquals("10/1000", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        rightText(activity).performClick();
        // The screen finishes only after the server answers, so the test waits for that before
        // checking the toast and result.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals("已终止报价", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        JsonObject offer = QuoteTestSupport.offer(wantCode);
        assertTrue(offer.get("stopped").getAsBoolean());
        assertFalse(offer.get("committed").getAsBoolean());
        // The reason is stored with its surrounding spaces trimmed.
        assertEquals("缺货，无法报价", offer.get("statusRemarks").getAsString());
        // The received list shows it as stopped, with the reason.
        JsonObject row = QuoteTestSupport.get(SELLER, "wants/wants-v2/wants/receiver?page=1&pageSize=15")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        // In the received list the stopped quote has status 5 and carries the reason as
        // receiptRemarks.
        assertEquals(5, row.get("status").getAsInt());
        assertEquals("缺货，无法报价", row.get("receiptRemarks").getAsString());
    }

    @Test
    public void aQuoteAlreadySentCannotBeStopped() {
        // A committed offer with no quality details is placed in server state before the screen
        // opens.
        JsonObject offer = new JsonObject();
        offer.addProperty("id", 91);
        offer.addProperty("wantCode", wantCode);
        offer.addProperty("companyId", 2001);
        offer.addProperty("userId", SELLER);
        offer.addProperty("committed", true);
        offer.add("qualityDetails", new com.google.gson.JsonArray());
        TestSupport.SERVER.state().list("offers").add(offer);

        YJLWantsStopPriceActivity activity = open();
        rightText(activity).performClick();
        assertTrue(TestSupport.waitFor(() -> "报价已提交".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A refused stop leaves the screen open.
        assertFalse(activity.isFinishing());
        // The test still holds the object it stored, so it checks that object directly for a
        // stopped flag.
        assertFalse(offer.has("stopped") && offer.get("stopped").getAsBoolean());
    }
}
