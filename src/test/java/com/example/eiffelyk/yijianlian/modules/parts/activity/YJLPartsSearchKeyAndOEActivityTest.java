/*
 * Covers the keyword and OE search screen. A short OE is refused with a toast, while an OE or
 * keyword search opens the OE result list. A keyword with no match gives a toast instead. A saved
 * history tag searches again, and the history is then cleared through a confirm dialog. setUp
 * clears both history lists in CacheUtil so each test starts empty. open chooses the mode through
 * the screen's type extra, and openFromHome starts the screen the way the main screen's search
 * entry does.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.net.helper.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Keyword / OE search: an OE under 5 characters is refused; a search saves its history and opens the results. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSearchKeyAndOEActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        // Search history is kept in CacheUtil across tests, so both lists are removed here.
        CacheUtil.remove("list_search_oe");
        CacheUtil.remove("list_search_key");
    }

    private static YJLPartsSearchKeyAndOEActivity open(String type) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSearchKeyAndOEActivity.class)
                .putExtra("com.YJLPartsSearchKeyAndOEActivity", type);
        YJLPartsSearchKeyAndOEActivity activity = Robolectric.buildActivity(YJLPartsSearchKeyAndOEActivity.class, start).setup().get();
        // Result dropped so that later calls return only the screens that searches start.
        PartsScreens.nextScreen(activity);
        return activity;
    }

    /** Home page → 配件搜索: the keyword search as the home page opens it. */
    private static YJLPartsSearchKeyAndOEActivity openFromHome() {
        // Builds the main screen, taps its search entry and launches the recorded Intent, so the
        // test runs with the extras the home page sets.
        YJLMainActivity main = Robolectric.buildActivity(YJLMainActivity.class).setup().get();
        main.findViewById(R.id.tv_search).performClick();
        Intent start = PartsScreens.nextScreen(main);
        assertEquals(YJLPartsSearchKeyAndOEActivity.class.getName(), PartsScreens.screenOf(start));
        return Robolectric.buildActivity(YJLPartsSearchKeyAndOEActivity.class, start).setup().get();
    }

    private static Intent search(YJLPartsSearchKeyAndOEActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search_content)).setText(text);
        activity.findViewById(R.id.tv_search).performClick();
        // Returns the started screen's Intent, or null when the search is refused or finds
        // nothing, as the assertNull checks below expect.
        return PartsScreens.awaitScreen(activity);
    }

    @Test
    public void shortOeIsRefusedAndOeSearchOpensResults() {
        YJLPartsSearchKeyAndOEActivity activity = open("oe");
        // "4G06" has 4 characters, one under the 5 the toast asks for, so no screen starts.
        assertNull(search(activity, "4G06"));
        assertEquals("请输入5位及以上件号进行查询", ShadowToast.getTextOfLatestToast());

        // A 9-character code passes the check; it is stored in the history in lower case, exactly
        // as typed.
        Intent results = search(activity, "4g0615301");
        assertEquals(YJLPartsSelectListOeActivity.class.getName(), PartsScreens.screenOf(results));
        assertEquals("oe", results.getStringExtra("intent_query_type"));
        ArrayList<YJLModelPartsQueryOENew> list = results.getParcelableArrayListExtra("intent_oe_list");
        assertEquals(1, list.size());
        assertEquals("前刹车盘", list.get(0).getStdName());
        // The searched code must be the first entry of the saved OE history.
        assertEquals(CacheUtil.getList("list_search_oe", String.class).get(0), "4g0615301");
    }

    @Test
    public void keywordSearchOpensResultsOrSaysNothingFound() {
        YJLPartsSearchKeyAndOEActivity activity = openFromHome();
        // A two-word keyword gives 2 parts in the result list.
        Intent results = search(activity, "奥迪 刹车");
        assertEquals(YJLPartsSelectListOeActivity.class.getName(), PartsScreens.screenOf(results));
        assertEquals(2, ((ArrayList<?>) results.getParcelableArrayListExtra("intent_oe_list")).size());

        // A keyword with no match starts no screen and ends in the "亲，未获取到配件数据~" toast.
        assertNull(search(activity, "没有这个配件"));
        assertTrue(TestSupport.waitFor(() -> "亲，未获取到配件数据~".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void historyTagSearchesAgainAndHistoryIsCleared() {
        // History is saved before open, so the screen shows the history block from its first load.
        ArrayList<String> history = new ArrayList<>();
        history.add("4g0615301");
        CacheUtil.putList("list_search_oe", history);
        YJLPartsSearchKeyAndOEActivity activity = open("oe");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_history).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.flow_layout)).getChildAt(0).performClick();
        Intent results = PartsScreens.awaitScreen(activity);
        assertEquals(YJLPartsSelectListOeActivity.class.getName(), PartsScreens.screenOf(results));
        assertEquals("4g0615301", results.getStringExtra("intent_keyword"));

        activity.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // clickText returns false when no view with "删除" is found in the dialog, which fails the
        // assert.
        assertTrue(PartsScreens.clickText(confirm.getWindow().getDecorView(), "删除"));
        // Lets the deletion finish before the hidden block and the empty cached list are checked.
        TestSupport.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());
        assertTrue(CacheUtil.getList("list_search_oe", String.class).isEmpty());
    }
}
