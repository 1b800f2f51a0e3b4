/*
 * Runs the diagram screen for one part, started with the part as a parcelable, the brand, the
 * vehicle and a JSON map of parts already ticked. The first test starts with an empty map and
 * checks that, once the SDK queries have failed, no dialog is left showing and no screen is
 * opened. The second passes one ticked part in the map and sends it to the inquiry. It then checks
 * that the back arrow returns the map to the caller with a success result.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.mj.sdk.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The exploded diagram of one part: its SDK queries end at the licence refusal and the screen stays usable. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSelectSubListActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        YJLHomePageFragment.currentCarInfo = new CarInfo();
    }

    @Test
    public void diagramQueryEndsAtLicenceRefusal() {
        // Both tests build the same disc part with 2 sellers, and only the selected map differs
        // between them.
        YJLModelPartsSelectList part = new YJLModelPartsSelectList("4G0615301", "4G0615301", "前刹车盘", "1280", "3", 2, false, "img/1", "", "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectSubListActivity.class)
                .putExtra("intent_YJLPartBean", (android.os.Parcelable) part)
                .putExtra("intent_vehbrand", "奥迪")
                .putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", PartsScreens.vehicle().getVehicle())
                .putExtra("intent_selected_map", "{}");
        YJLPartsSelectSubListActivity activity = Robolectric.buildActivity(YJLPartsSelectSubListActivity.class, start).setup().get();
        // settle lets the SDK queries and their refusal run before the checks.
        TestSupport.settle();
        PartsScreens.nextScreen(activity);
        // Passes whether no dialog was ever shown or one was shown and then closed, and fails only
        // if a dialog is still up over the screen.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(PartsScreens.nextScreen(activity));
    }

    @Test
    public void tickedPartsGoToTheInquiryAndBackToTheList() {
        YJLModelPartsSelectList part = new YJLModelPartsSelectList("4G0615301", "4G0615301", "前刹车盘", "1280", "3", 2, false, "img/1", "", "");
        YJLModelPartsSelectList ticked = new YJLModelPartsSelectList("4G0698151", "4G0698151", "前刹车片", "980", "1", 1, false, "img/1", "", "");
        // The map key joins the OE code and the part name, 4G0698151 followed by 前刹车片, and the
        // value is the ticked part.
        String selected = new Gson().toJson(java.util.Collections.singletonMap("4G0698151前刹车片", ticked));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectSubListActivity.class)
                .putExtra("intent_YJLPartBean", (android.os.Parcelable) part)
                .putExtra("intent_vehbrand", "奥迪")
                .putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", PartsScreens.vehicle().getVehicle())
                .putExtra("intent_selected_map", selected);
        YJLPartsSelectSubListActivity activity = Robolectric.buildActivity(YJLPartsSelectSubListActivity.class, start).setup().get();
        TestSupport.settle();
        PartsScreens.nextScreen(activity);

        assertTrue(PartsScreens.clickText(activity.findViewById(R.id.activity_yjl_part_select_sub_list_title_view), "发布询价"));
        Intent inquiry = PartsScreens.nextScreen(activity);
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), PartsScreens.screenOf(inquiry));
        List<?> parts = (List<?>) inquiry.getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.part");
        assertEquals("4G0698151", ((YJLModelPartsSelectList) parts.get(0)).oeCode);

        // Leaving by the back arrow finishes with RESULT_OK and hands the selected map back, still
        // keyed by 4G0698151前刹车片.
        activity.findViewById(R.id.view_titlebar_left_image).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("intent_selected_map").contains("4G0698151前刹车片"));
    }
}
