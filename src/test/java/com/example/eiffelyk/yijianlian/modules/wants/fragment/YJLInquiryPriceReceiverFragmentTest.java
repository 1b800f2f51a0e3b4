/*
 * Tests the 我收到的 list of the inquiry-price screen from the seller's side. setUp publishes one want
 * through QuoteTestSupport and then logs in as SELLER, so each test starts with one inquiry that
 * the seller can quote. openReceivedTab walks the nested fragments to the receiver list and
 * switches the inner pager to it. The tests read the adapter's items and laid-out rows, toggle the
 * unread filter, set the static keyword and call refresh, write an offer straight into server
 * state, and check which activity a row button starts. tearDown clears the static keyword so it
 * cannot filter later tests.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsPriceReceiverLookActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsQuoteDetailActivity;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLInquiryPriceReceiverAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YJLInquiryPriceReceiverFragmentTest {

    private String wantCode;
    private YJLMainActivity activity;
    private YJLInquiryPriceReceiverFragment received;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The want is published before the seller logs in, and its code is kept for the asserts.
        wantCode = QuoteTestSupport.publishedWant();
        TestSupport.login(SELLER);
    }

    @After
    public void tearDown() {
        YJLInquiryFragment.searchKeyword = "";
    }

    /** Main screen → 询价 tab → 询价报价 → 我收到的. */
    private void openReceivedTab() {
        activity = Robolectric.buildActivity(YJLMainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
        TestSupport.settle();
        // If no YJLInquiryPriceFragment is attached, findFirst().get() throws
        // NoSuchElementException, not child()'s AssertionError.
        YJLInquiryPriceFragment inquiryPrice = child(activity.getSupportFragmentManager().getFragments(), YJLInquiryFragment.class)
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof YJLInquiryPriceFragment).map(f -> (YJLInquiryPriceFragment) f).findFirst().get();
        ((ViewPager) inquiryPrice.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        received = child(inquiryPrice.getChildFragmentManager().getFragments(), YJLInquiryPriceReceiverFragment.class);
        list = received.getView().findViewById(R.id.recycler_view);
    }

    private static <T> T child(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the adapter afresh on every call, so waitFor lambdas see whatever adapter the list
     * holds at each poll.
     */
    private YJLInquiryPriceReceiverAdapter adapter() {
        return (YJLInquiryPriceReceiverAdapter) list.getAdapter();
    }

    @Test
    public void sellerSeesThePublishedInquiryAndOpensTheQuoteScreen() {
        openReceivedTab();
        assertTrue(TestSupport.waitFor(() -> adapter().getItems().size() == 1));
        YJLModelInquiryPriceReceiverItem item = adapter().getItems().get(0);
        assertEquals(wantCode, item.getWantCode());
        // Status 0 is the not-yet-quoted state; once an offer is committed it becomes 2, as the
        // second test checks.
        assertEquals(0, item.getStatus());
        assertEquals("张三汽修厂", item.getPublisherCompanyName());
        layOut(list);
        assertNotNull(findText(list, "待报价（0/10）"));
        assertNotNull(findText(list, "前刹车盘"));
        assertNotNull(findText(list, "单号:" + wantCode));
        // the publisher's company type (汽修厂) is labelled on its own view, not on the status
        assertNotNull(((TextView) list.findViewById(R.id.tv_group_company_type)).getCompoundDrawables()[0]);
        // Index 0 of getCompoundDrawables is the left drawable, so the status text must carry no
        // left icon.
        assertNull(((TextView) list.findViewById(R.id.tv_group_status)).getCompoundDrawables()[0]);

        // Before quoting, the row's button reads 马上报价 and starts the quote detail activity with
        // the want code.
        findText(list, "马上报价").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsQuoteDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(wantCode, next.getStringExtra("com.YJLWantsQuoteDetailActivity.wantCode"));
    }

    @Test
    public void unreadFilterKeywordAndASubmittedQuote() throws Exception {
        // A second want gives the unread filter one read and one unread inquiry to separate.
        String opened = QuoteTestSupport.publishedWant();
        // The seller opens one of the two inquiries (the quote screen's load marks it read).
        QuoteTestSupport.get(SELLER, "wants/wants-v2/wants/receiver/" + opened);
        openReceivedTab();
        assertTrue(TestSupport.waitFor(() -> adapter().getItems().size() == 2));

        CheckBox unread = received.getView().findViewById(R.id.cb_unread);
        // Checking the box reloads with unread inquiries only, and its label then carries the
        // count.
        unread.performClick();
        assertTrue(TestSupport.waitFor(() -> adapter().getItems().size() == 1));
        assertEquals(wantCode, adapter().getItems().get(0).getWantCode());
        assertEquals("只看未读的询价单（1）", unread.getText().toString());
        // Unchecking it brings back both rows.
        unread.performClick();
        // this load's answer lands before the keyword's
        assertTrue(TestSupport.waitFor(() -> adapter().getItems().size() == 2));

        // The keyword is the read inquiry's full code, and refresh() reloads with it, so only that
        // row is expected.
        YJLInquiryFragment.searchKeyword = opened;
        received.refresh();
        assertTrue(TestSupport.waitFor(() -> adapter().getItems().size() == 1
                && opened.equals(adapter().getItems().get(0).getWantCode())));

        // Once the quote is sent the row opens my quote instead.
        JsonObject offer = new JsonObject();
        // The offer is written straight into server state with committed set to true and an empty
        // qualityDetails array, so the app sees a sent quote without using the quote screen.
        offer.addProperty("id", 90);
        offer.addProperty("wantCode", opened);
        offer.addProperty("companyId", 2001);
        offer.addProperty("userId", SELLER);
        offer.addProperty("committed", true);
        offer.add("qualityDetails", new com.google.gson.JsonArray());
        TestSupport.SERVER.state().list("offers").add(offer);
        received.refresh();
        // Status 2 marks a sent quote. The row then reads 已报价 and its button changes to 查看报价.
        assertTrue(TestSupport.waitFor(() -> adapter().getItems().size() == 1 && adapter().getItems().get(0).getStatus() == 2));
        layOut(list);
        assertNotNull(findText(list, "已报价（1/10）"));
        findText(list, "查看报价").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLWantsPriceReceiverLookActivity.class.getName(), next.getComponent().getClassName());
        // The look activity receives the whole item as a Serializable extra, and its want code is
        // checked.
        assertEquals(opened, ((YJLModelInquiryPriceReceiverItem) next.getSerializableExtra("com.YJLWantsPriceInfoActivity.object.item")).getWantCode());
    }

    @Test
    public void aBuyerWhoSellsNothingReceivesNoInquiry() throws Exception {
        // Logs in again as BUYER, replacing the seller that setUp logged in.
        TestSupport.login(QuoteTestSupport.BUYER);
        openReceivedTab();
        // The empty-state text shows once the load returns nothing. settle() then lets any late
        // update finish before the count is read.
        assertTrue(TestSupport.waitFor(() -> findText(received.getView(), "没有相关数据哦～") != null));
        TestSupport.settle();
        assertEquals(0, adapter().getItems().size());
        // Nor can a buyer quote.
        assertEquals(null, QuoteTestSupport.get(QuoteTestSupport.BUYER, "wants/wants-v2/wants/receiver/" + wantCode));
    }
}
