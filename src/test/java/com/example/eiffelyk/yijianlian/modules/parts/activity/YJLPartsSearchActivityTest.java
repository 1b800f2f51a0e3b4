/*
 * Opens the text-search screen for the test vehicle, with a new CarInfo on the home page, and
 * checks three paths. Typing must fill the suggestion list with the car's part names. The search
 * action must end in a "没有找到此配件" toast without starting any screen. A long press on the search
 * button must end in a toast saying the voice service is unavailable. Each check waits, since
 * results arrive after the input.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.zply.R;
import com.mj.sdk.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Text/voice search: typing suggests the car's part names; the SDK query and the voice service are refused. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        YJLHomePageFragment.currentCarInfo = new CarInfo();
    }

    @Test
    public void typeAheadSuggestsNamesAndQueriesEndAtRefusals() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSearchActivity.class)
                .putExtra("intent_object_vin", PartsScreens.vehicle());
        YJLPartsSearchActivity activity = Robolectric.buildActivity(YJLPartsSearchActivity.class, start).setup().get();
        // Result dropped; the later call must find no screen started by the search action.
        PartsScreens.nextScreen(activity);

        EditText search = activity.findViewById(R.id.activity_yjl_part_select_search_edit);
        ListView suggestions = activity.findViewById(R.id.activity_yjl0_parts_search_list);
        search.setText("刹车");
        // Two part names match the typed "刹车", and the first must be "前刹车片".
        assertTrue(TestSupport.waitFor(() -> suggestions.getAdapter().getCount() == 2));
        assertEquals("前刹车片", suggestions.getAdapter().getItem(0));

        // Fires the IME search action on the field directly, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestSupport.waitFor(() -> "没有找到此配件".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(PartsScreens.nextScreen(activity));

        activity.findViewById(R.id.activity_yjl_part_select_list_search_btn).performLongClick();
        // String.valueOf keeps the contains check from failing on a null toast text while the wait
        // repeats.
        assertTrue(TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("语音识别服务不可用")));
    }
}
