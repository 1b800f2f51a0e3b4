/*
 * Drives the car diagram screen with a synthetic touch stroke and then with its search button.
 * setUp resets shared test state and puts a new CarInfo in the home page's static currentCarInfo
 * before each test, so the activity has a car object to work with. After the stroke, no dialog may
 * stay shown and no screen may be started. The search button must then start the text-search
 * screen carrying the same vehicle extra.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

/** The car diagram: a drawn area queries the SDK, whose licence refusal ends the query; the search entry opens the text search. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsCarActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        YJLHomePageFragment.currentCarInfo = new CarInfo();
    }

    /**
     * Builds one MotionEvent stamped with the current uptime and no meta state, dispatches it
     * straight to the view and then recycles it. Three calls (down, move, up) therefore form one
     * stroke from (100,100) to (400,300).
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawnAreaEndsAtLicenceRefusalAndSearchOpens() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsCarActivity.class)
                .putExtra("intent_object_vin", PartsScreens.vehicle());
        YJLPartsCarActivity activity = Robolectric.buildActivity(YJLPartsCarActivity.class, start).setup().get();
        // Result dropped; the Intent checked later is the one the search tap starts.
        PartsScreens.nextScreen(activity);

        View diagram = activity.findViewById(R.id.activity_yjl_parts_car_DrawPartView);
        touch(diagram, MotionEvent.ACTION_DOWN, 100, 100);
        touch(diagram, MotionEvent.ACTION_MOVE, 300, 200);
        touch(diagram, MotionEvent.ACTION_UP, 400, 300);
        // Lets queued work run before the dialog and screen checks read its outcome.
        TestSupport.settle();
        // Passes when no dialog exists at all, or when the latest one is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(PartsScreens.nextScreen(activity));

        activity.findViewById(R.id.activity_yjl_parts_car_search).performClick();
        Intent search = PartsScreens.nextScreen(activity);
        assertEquals(YJLPartsSearchActivity.class.getName(), PartsScreens.screenOf(search));
        // The extra is read back as the Serializable VINVehicleList, and its Chinese vehicle name
        // shows that the same vehicle was passed on.
        assertEquals("奥迪A6L", ((com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList)
                search.getSerializableExtra("intent_object_vin")).getVehicle().getVehicleChn());
    }
}
