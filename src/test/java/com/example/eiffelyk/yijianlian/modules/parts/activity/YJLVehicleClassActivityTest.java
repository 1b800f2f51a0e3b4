/*
 * Tests the three-level part-name picker against the stub server. The screen is launched with a
 * vehicle, and the test waits for the top classes and the right-hand names to load. It ticks two
 * names, then submits. The result is checked as a RESULT_OK finish carrying the ticked names. A
 * second test adds a top class with no subclasses and checks that selecting it leaves the lower
 * lists empty.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModeVehicleType;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The part-name picker: three levels from the server; the ticked names are returned. */
@RunWith(RobolectricTestRunner.class)
public class YJLVehicleClassActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    @Test
    public void tickedNamesAreReturned() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLVehicleClassActivity.class)
                .putExtra("com.YJLVehicleClassActivity.part.string", new YJLModeVehicleType("奥迪", "A6L", "2012", "2.0T", "自动"));
        YJLVehicleClassActivity activity = Robolectric.buildActivity(YJLVehicleClassActivity.class, start).setup().get();
        RecyclerView top = activity.findViewById(R.id.recycler_view_top);
        RecyclerView right = activity.findViewById(R.id.recycler_view_right);
        // The seed has 3 top classes, and the first one's names fill the right list with 3
        // entries.
        assertTrue(TestSupport.waitFor(() -> top.getAdapter().getItemCount() == 3 && right.getAdapter().getItemCount() == 3));

        PartsScreens.row(right, 0).performClick();
        PartsScreens.row(right, 2).performClick();
        // The submit label counts the ticked names, 2 here.
        assertEquals("确认添加(2)", ((Button) activity.findViewById(R.id.bt_submit)).getText().toString());
        activity.findViewById(R.id.bt_submit).performClick();

        // Submitting finishes with RESULT_OK and returns the ticked names under part.list, in list
        // order: first, then third.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<YJLModelClassificationBase> picked = (List<YJLModelClassificationBase>)
                shadowOf(activity).getResultIntent().getSerializableExtra("com.YJLVehicleClassActivity.part.list");
        assertEquals(2, picked.size());
        assertEquals("前刹车片", picked.get(0).getName());
        assertEquals("后刹车片", picked.get(1).getName());
    }

    @Test
    public void aTopClassWithoutSubClassesShowsEmptyLists() {
        // The class is added under the state's lock and before the screen is built, so the
        // screen's load already includes it as the fourth entry.
        synchronized (TestSupport.SERVER.state()) {
            TestSupport.SERVER.state().list("partNames").add(new JsonParser().parse("{\"id\":4,\"name\":\"电器\",\"subs\":[]}"));
        }
        YJLVehicleClassActivity activity = Robolectric.buildActivity(YJLVehicleClassActivity.class, new Intent()
                .putExtra("com.YJLVehicleClassActivity.part.string", new YJLModeVehicleType("奥迪", "A6L", "2012", "2.0T", "自动"))).setup().get();
        RecyclerView top = activity.findViewById(R.id.recycler_view_top);
        RecyclerView left = activity.findViewById(R.id.recycler_view_left);
        RecyclerView right = activity.findViewById(R.id.recycler_view_right);
        assertTrue(TestSupport.waitFor(() -> top.getAdapter().getItemCount() == 4));
        // A RecyclerView only has views for laid-out positions, so scrolling first ensures the
        // fourth row can be found.
        top.scrollToPosition(3);
        PartsScreens.row(top, 3).performClick();
        // A class with an empty subs list must clear both lower lists rather than keep the
        // previous class's entries.
        assertEquals(0, left.getAdapter().getItemCount());
        assertEquals(0, right.getAdapter().getItemCount());
    }
}
