/*
 * Drives the search sheet from the home page's search box. Each test picks a search-type tab,
 * types text and presses search, then reads the result from several places: the started activity's
 * intent, the latest toast, the per-type history lists in CacheUtil, and whether the sheet is
 * still showing. Every test starts with a reset server, user 1 logged in and the home page open.
 * The home page must also have shown its membership entry first, so that its start-up answers do
 * not arrive in the middle of a test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSelectListOeActivity;
import com.example.eiffelyk.yijianlian.view.widget.flowlayout.TagFlowLayout;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.common.core.net.helper.CacheUtil;

/** The search sheet, opened from the home page's search box as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    private YJLMainActivity activity;
    private YJLHomePageFragment home;

    @Before
    public void setUp() {
        // The reset runs first so that pollers and calls from earlier tests stop before this
        // test's session is made. The login runs before the home page opens, so the main screen
        // starts with a session.
        TestSupport.reset();
        TestSupport.login(1);
        // home.getActivity() is the main screen, and the tests read the intents it starts from
        // there.
        home = TestSupport.openHomePage();
        activity = (YJLMainActivity) home.getActivity();
        // The membership check (and its purchase prompt) has answered once the entry shows.
        assertTrue(TestSupport.waitFor(() -> home.getView().findViewById(R.id.tv_vip).getVisibility() == View.VISIBLE));
    }

    /**
     * The sheet must be the newest dialog and must be showing; otherwise the test fails here,
     * before any search is tried.
     */
    private SearchDialog openSheet() {
        home.getView().findViewById(R.id.tv_content).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof SearchDialog);
        assertTrue(latest.isShowing());
        return (SearchDialog) latest;
    }

    /**
     * The tab is clicked before the text is set and the search is pressed. The tab decides the
     * query type in the results intent: tv_oe gives "oe" and tv_keywords gives "key".
     */
    private static void search(SearchDialog sheet, int tabId, String text) {
        sheet.findViewById(tabId).performClick();
        ((EditText) sheet.findViewById(R.id.et_content)).setText(text);
        sheet.findViewById(R.id.bt_search).performClick();
    }

    @Test
    public void refusesShortOrEmptyInputWithItsToast() {
        SearchDialog sheet = openSheet();
        // Two spaces are refused like empty input, so the keyword check looks past blanks.
        search(sheet, R.id.tv_keywords, "  ");
        assertEquals("请输入关键字 如：奥迪A6 大灯", ShadowToast.getTextOfLatestToast());
        // Four characters is too short for the OE tab, which asks for five or more.
        search(sheet, R.id.tv_oe, "4G06");
        assertEquals("请输入5位及以上件号进行查询", ShadowToast.getTextOfLatestToast());
        // Eight characters where the VIN tab asks for exactly seventeen.
        search(sheet, R.id.tv_vin, "lfv3a23c");
        assertEquals("请输入17位车架号", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the sheet.
        assertTrue(sheet.isShowing());
    }

    @Test
    public void oeAndKeywordSearchOpenTheResultsAndKeepHistory() {
        SearchDialog sheet = openSheet();
        // The text is typed in lower case; the intent and the stored history both carry it
        // upper-cased as "4G0615301".
        search(sheet, R.id.tv_oe, "4g0615301");
        // The search waits on a server answer, so the main looper runs until the results screen is
        // started.
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLPartsSelectListOeActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("4G0615301", results.getStringExtra("intent_keyword"));
        assertEquals("oe", results.getStringExtra("intent_query_type"));
        assertFalse(((List<?>) results.getSerializableExtra("intent_oe_list")).isEmpty());
        // The history holds exactly this one entry after a single successful OE search.
        assertEquals(Arrays.asList("4G0615301"), CacheUtil.getList("list_search_oe", String.class));
        // A successful search closes the sheet, so the second search below has to open a new one.
        assertFalse(sheet.isShowing());
        // The home page's box takes over the sheet's type and keyword.
        assertEquals("4G0615301", ((TextView) home.getView().findViewById(R.id.tv_content)).getText().toString().toUpperCase());

        sheet = openSheet();
        search(sheet, R.id.tv_keywords, "刹车盘");
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("key", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_query_type"));
        // Keyword history is stored under its own key, apart from the OE list above.
        assertEquals(Arrays.asList("刹车盘"), CacheUtil.getList("list_search_key", String.class));
    }

    @Test
    public void keywordWithoutResultsKeepsTheSheetOpen() {
        SearchDialog sheet = openSheet();
        search(sheet, R.id.tv_keywords, "不存在的配件");
        // The no-results toast only appears after the server answers, so the test waits for it.
        // The sheet stays open, and the failed keyword is not added to history.
        assertTrue(TestSupport.waitFor(() -> "亲，未获取到配件数据~".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(sheet.isShowing());
        assertTrue(CacheUtil.getList("list_search_key", String.class).isEmpty());
    }

    @Test
    public void historyShowsAsTagsAndIsDeletedAfterConfirmation() {
        // The history is seeded before the sheet opens. Tag order follows list order, so child 1
        // holds the second entry.
        CacheUtil.putList("list_search_key", new ArrayList<>(Arrays.asList("大灯", "刹车片")));
        SearchDialog sheet = openSheet();
        sheet.findViewById(R.id.tv_keywords).performClick();
        TagFlowLayout tags = sheet.findViewById(R.id.flow_layout);
        assertEquals(2, tags.getChildCount());
        assertEquals("刹车片", ((TextView) tags.getChildAt(1)).getText().toString());

        // Deleting asks first: a ConfirmDialog becomes the newest dialog, and nothing is cleared
        // until it is confirmed.
        sheet.findViewById(R.id.iv_delete).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The confirm dialog's buttons are its last row: cancel, then the positive one.
        ViewGroup root = (ViewGroup) confirm.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        View positive = buttons.getChildAt(1);
        assertEquals("删除", ((TextView) positive).getText().toString());
        // Confirming closes the dialog, removes every tag from the layout that is already shown,
        // and empties the stored keyword list.
        positive.performClick();

        assertFalse(confirm.isShowing());
        assertEquals(0, tags.getChildCount());
        assertTrue(CacheUtil.getList("list_search_key", String.class).isEmpty());
    }
}
