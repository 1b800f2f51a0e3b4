/*
 * Each test creates its wants and offers through the support helpers as the buyer and only then
 * builds the detail activity, so the first load already sees them. open() waits until the bottom
 * bar is visible as the sign that loading has finished, and fragment() picks the detail fragment
 * from the activity's manager. The tests then click views and read either the company adapter's
 * data or the intent that the click started.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.WantsTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsInquiryDetailActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quote comparison inside the buyer's inquiry detail: sorting the quoting companies, ordering an ended inquiry again. */
@RunWith(RobolectricTestRunner.class)
public class YJLInquiryDetailFragmentTest {

    @Before
    public void setUp() {
        // Runs before each test: it clears the shared state, and then BUYER is logged in.
        TestSupport.reset();
        TestSupport.login(QuoteTestSupport.BUYER);
    }

    private static YJLWantsInquiryDetailActivity open(String wantCode) {
        // The app package and class are set explicitly so Robolectric builds the real activity
        // from this intent. The want code travels in the named extra.
        Intent intent = new Intent().setClassName("com.example.eiffelyk.yijianlian.zply", YJLWantsInquiryDetailActivity.class.getName())
                .putExtra("com.YJLWantsInquiryDetailActivity.wantCode", wantCode);
        YJLWantsInquiryDetailActivity activity = Robolectric.buildActivity(YJLWantsInquiryDetailActivity.class, intent).setup().get();
        // The bottom bar becoming visible marks the end of loading, and settle() then runs any
        // work still queued.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE));
        TestSupport.settle();
        return activity;
    }

    /**
     * Returns the first YJLInquiryDetailFragment the activity hosts, or fails the test.
     */
    private static YJLInquiryDetailFragment fragment(YJLWantsInquiryDetailActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof YJLInquiryDetailFragment) return (YJLInquiryDetailFragment) f;
        }
        throw new AssertionError("no detail fragment");
    }

    @Test
    public void theQuotingCompaniesSortByTotalPriceUpAndDown() {
        String code = QuoteTestSupport.publishedWant();
        // Two offers under companies 2001 and 2002, at 120.00 and 90.00, give the sort two
        // distinct totals to order.
        WantsTestSupport.offer(code, 2001, QuoteTestSupport.SELLER, "120.00");
        WantsTestSupport.offer(code, 2002, QuoteTestSupport.SELLER, "90.00");
        YJLWantsInquiryDetailActivity activity = open(code);
        YJLInquiryDetailFragment detail = fragment(activity);
        assertTrue(TestSupport.waitFor(() -> detail.getCompanyAdapter().getData().size() == 2));

        // The first tap and the second tap must put different companies first, which shows that
        // each tap reverses the direction.
        activity.findViewById(R.id.tv_sort_price).performClick();
        assertEquals("上海安驰汽车配件", detail.getCompanyAdapter().getData().get(0).getCompanyName());
        activity.findViewById(R.id.tv_sort_price).performClick();
        assertEquals("北京恒通汽配", detail.getCompanyAdapter().getData().get(0).getCompanyName());
    }

    @Test
    public void anEndedInquiryIsOrderedAgainAsANewWant() {
        // Status 3 gives an ended want, and for it the bottom button reads 再来一单.
        String code = WantsTestSupport.want(3, "前刹车盘");
        YJLWantsInquiryDetailActivity activity = open(code);
        TextView submit = activity.findViewById(R.id.bt_submit);
        assertEquals("再来一单", submit.getText().toString());
        submit.performClick();
        // getNextStartedActivity returns the intent the tap started, without running that
        // activity.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(code, again.getStringExtra("com.YJLWantsReleaseInquiryActivity.wantCode"));
        // A default of true makes this check fail both when the extra is absent and when it is
        // true. Ordering again must pass false, whereas opening a draft for editing passes true.
        assertFalse(again.getBooleanExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", true));
    }
}
