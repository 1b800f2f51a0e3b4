package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.mj.sdk.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        YJLModelPartsSelectList part = new YJLModelPartsSelectList("4G0615301", "4G0615301", "前刹车盘", "1280", "3", 2, false, "img/1", "", "");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectSubListActivity.class)
                .putExtra("intent_YJLPartBean", (android.os.Parcelable) part)
                .putExtra("intent_vehbrand", "奥迪")
                .putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", PartsScreens.vehicle().getVehicle())
                .putExtra("intent_selected_map", "{}");
        YJLPartsSelectSubListActivity activity = Robolectric.buildActivity(YJLPartsSelectSubListActivity.class, start).setup().get();
        TestSupport.settle();
        PartsScreens.nextScreen(activity);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(PartsScreens.nextScreen(activity));
    }
}
