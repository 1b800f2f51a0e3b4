/*
 * Runs the confirm-price screens end to end under Robolectric against the test server that
 * TestSupport holds. First the seller walks from the main screen down the nested pagers to the
 * received list, fills in prices and submits. The server's JSON is then read back to check each
 * detail line, and the buyer's sponsored list is checked for the same inquiry. A second test skips
 * the UI and posts straight to the server with OkHttp, to show that an inquiry already confirmed
 * is refused and left as it was. Both tests rely on the inquiries I100001 and I100002 being
 * present after TestSupport.reset().
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.all;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLConfirmPriceReceiverAdapter;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLConfirmPriceReceiverFragmentTest {

    /**
     * Set by openConfirmPricePage. Each call overwrites it with the host of the page just opened.
     */
    private YJLConfirmPriceFragment confirmPrice;

    @Before
    public void setUp() {
        // Resets the shared test state before each test, so every test's expectations start from
        // the same server data and login.
        TestSupport.reset();
    }

    /** Main screen → 询价 tab → 确认价格, the page at index (0 我发布的, 1 我收到的). */
    private Fragment openConfirmPricePage(int page) {
        // A fresh activity is built on every call. Opening the page again after a new login
        // therefore loads that user's data and not the previous page.
        YJLMainActivity activity = Robolectric.buildActivity(YJLMainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(1, false);
        TestSupport.settle();
        YJLInquiryFragment inquiry = child(activity.getSupportFragmentManager().getFragments(), YJLInquiryFragment.class);
        ((ViewPager) inquiry.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        TestSupport.settle();
        // Kept in the field as well as used below to reach the chosen page.
        confirmPrice = child(inquiry.getChildFragmentManager().getFragments(), YJLConfirmPriceFragment.class);
        ((ViewPager) confirmPrice.getView().findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // Any page value other than 0 takes the receiver branch.
        return page == 0 ? child(confirmPrice.getChildFragmentManager().getFragments(), YJLConfirmPricePublishFragment.class)
                : child(confirmPrice.getChildFragmentManager().getFragments(), YJLConfirmPriceReceiverFragment.class);
    }

    /**
     * Returns the first fragment that is an instance of the class, so subclasses match too. It
     * throws AssertionError naming the missing type rather than returning null, so a failed
     * navigation fails at the lookup itself.
     */
    private static <T> T child(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads a detail line by its id straight from the server's stored JSON for I100001, so the
     * asserts check what was saved and not what the UI shows. It returns null when no detail has
     * that id, and the callers' get() would then throw NullPointerException.
     */
    private static JsonObject detail(int id) {
        JsonObject inquiry = TestSupport.SERVER.state().find("inquiries", "code", "I100001");
        for (int i = 0; i < inquiry.getAsJsonArray("details").size(); i++) {
            JsonObject d = inquiry.getAsJsonArray("details").get(i).getAsJsonObject();
            if (d.get("id").getAsInt() == id) return d;
        }
        return null;
    }

    @Test
    public void sellerConfirmsPricesAndTheBuyerSeesThemConfirmed() {
        TestSupport.login(SELLER);
        Fragment received = openConfirmPricePage(1);
        RecyclerView list = received.getView().findViewById(R.id.recycler_view);
        YJLConfirmPriceReceiverAdapter adapter = (YJLConfirmPriceReceiverAdapter) list.getAdapter();
        // The received tab loads when it is selected: only the inquiry still to confirm.
        assertTrue(TestSupport.waitFor(() -> adapter.getItems().size() == 1));
        assertEquals("I100001", adapter.getItems().get(0).getCode());
        // Lays the list out so its rows exist as child views before findText and all search them.
        layOut(list);
        assertNotNull(findText(list, "张三汽修厂"));
        assertNotNull(findText(list, "今日最近报价：860.00/个"));
        List<EditText> prices = all(list, R.id.et_price);
        assertEquals(2, prices.size());

        // A price of 0 is refused.
        type(prices.get(0), "0");
        // With a single row, findViewById on the list returns that row's submit button.
        list.findViewById(R.id.bt_submit_price).performClick();
        assertEquals("当前的价格中有0元的价格, 请修正", ShadowToast.getTextOfLatestToast());

        // One price given, one left blank: a warning, then the submit.
        type(prices.get(0), "900");
        list.findViewById(R.id.bt_submit_price).performClick();
        // getLatestDialog returns the dialog shown most recently, here the warning about a blank
        // price.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "当前价格中，有未确认的价格，您确认提交吗？"));
        // Confirming submits only the filled price, so detail 11 should become confirmed at 900
        // while detail 12 stays notConfirm.
        findText(dialog.getWindow().getDecorView(), "确认").performClick();
        // The submit is asynchronous, so the stored state is polled with waitFor rather than
        // asserted right after the click.
        assertTrue(TestSupport.waitFor(() -> "confirmed".equals(detail(11).get("state").getAsString())));
        // 0.001 is the tolerance for the double comparison.
        assertEquals(900.0, detail(11).get("price").getAsDouble(), 0.001);
        assertEquals("notConfirm", detail(12).get("state").getAsString());
        // Reloaded: nothing is left to confirm.
        assertTrue(TestSupport.waitFor(() -> adapter.getItems().isEmpty()));

        // The buyer's sponsored list shows the confirmed price.
        TestSupport.login(QuoteTestSupport.BUYER);
        // A new activity is built after the buyer logs in, and page 0 is the buyer's sponsored
        // list.
        Fragment sponsored = openConfirmPricePage(0);
        RecyclerView buyerList = sponsored.getView().findViewById(R.id.recycler_view);
        // Waits for at least one bound row before laying out and searching for text.
        assertTrue(TestSupport.waitFor(() -> buyerList.getAdapter().getItemCount() > 0));
        layOut(buyerList);
        // Both 已确认 and 未确认价格 appear because only one of the two detail lines was given a price.
        assertNotNull(findText(buyerList, "已确认"));
        assertNotNull(findText(buyerList, "未确认价格"));
        assertNotNull(findText(buyerList, "北京恒通汽配"));
    }

    @Test
    public void aConfirmedInquiryCannotBeConfirmedAgain() throws Exception {
        // The request is built by hand so the server rule is tested without the UI. A session for
        // the seller is created directly in server state, and the body tries to set a price of 1
        // on detail 21 of I100002.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(TestSupport.SERVER.baseUrl() + "goods-stocks/inquiries/I100002")
                .header("Cookie", "SESSION=" + TestSupport.SERVER.state().newSession(SELLER))
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), "[{\"id\":21,\"price\":1}]"))
                .build();
        // try-with-resources closes the response when the block ends.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            // 400 is the expected refusal for an inquiry whose prices were already confirmed.
            assertEquals(400, response.code());
        }
        // The first detail's stored price must still be 380, which shows the refused request
        // changed nothing.
        assertEquals(380.0, TestSupport.SERVER.state().find("inquiries", "code", "I100002")
                .getAsJsonArray("details").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
    }
}
