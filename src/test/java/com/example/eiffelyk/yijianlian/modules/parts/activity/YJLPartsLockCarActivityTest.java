/*
 * Opens the locked-car screen for the test vehicle as user 1 and checks what it loads and where
 * its buttons lead. Once the parts block turns visible, the brand and model texts must be set and
 * one button hidden. The wearing-part categories must also be cached under "sp_parts_wearing" in
 * the same number the stub server holds. Three taps then start, in turn, the wearing-parts, car
 * diagram and release-inquiry screens.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearing;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.net.helper.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The locked car: shows the car and the server's wearing-part categories; opens wearing parts, diagram, inquiry. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsLockCarActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    @Test
    public void showsCarAndWearingCategoriesAndOpensNextScreens() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsLockCarActivity.class)
                .putExtra("intent_object_vin", PartsScreens.vehicle());
        YJLPartsLockCarActivity activity = Robolectric.buildActivity(YJLPartsLockCarActivity.class, start).setup().get();

        // The parts block turning visible marks the end of loading; every check below reads values
        // set by that load.
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.ll_parts).getVisibility() == View.VISIBLE));
        assertEquals("奥迪", ((TextView) activity.findViewById(R.id.act_yjl_part_lockcar_text_brand)).getText().toString());
        assertEquals("奥迪A6L", ((TextView) activity.findViewById(R.id.act_yjl_part_lockcar_text_model)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.act_yjl_part_lockcar_btn).getVisibility());
        // Only counts are compared: the cache must hold as many categories as the server's
        // "wearingCategories" list.
        assertEquals(TestSupport.SERVER.state().list("wearingCategories").size(),
                CacheUtil.getList("sp_parts_wearing", YJLModelPartsWearing.class).size());
        // Result dropped; each Intent checked below is the one its tap starts.
        PartsScreens.nextScreen(activity);

        activity.findViewById(R.id.bt_parts).performClick();
        Intent wearing = PartsScreens.nextScreen(activity);
        assertEquals(YJLPartsWearingActivity.class.getName(), PartsScreens.screenOf(wearing));
        // Brand and model travel as plain string extras under the sp_parts_* keys, not as the
        // vehicle object.
        assertEquals("奥迪", wearing.getStringExtra("sp_parts_brand"));
        assertEquals("奥迪A6L", wearing.getStringExtra("sp_parts_vehicle"));

        activity.findViewById(R.id.act_yjl_part_lockcar_btn_2).performClick();
        // The diagram and inquiry screens are checked by class only, not by their extras.
        assertEquals(YJLPartsCarActivity.class.getName(), PartsScreens.screenOf(PartsScreens.nextScreen(activity)));

        activity.findViewById(R.id.tv_release_inquiry).performClick();
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), PartsScreens.screenOf(PartsScreens.nextScreen(activity)));
    }
}
