/*
 * Tests the wearing-parts screen. Setup copies the stub server's wearing categories into CacheUtil
 * under the key the screen reads. The test opens the screen with a brand and vehicle, clicks the
 * first part, and checks that the screen started for it is the OE list with the part name and the
 * OE list as extras.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearing;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import lib.common.core.net.helper.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Wearing parts: the cached categories list their parts; a part opens the keyword results. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsWearingActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        // Gson turns the server's JSON list into models, so the cached categories match the
        // server's seed.
        List<YJLModelPartsWearing> categories = new Gson().fromJson(TestSupport.SERVER.state().list("wearingCategories"),
                new TypeToken<List<YJLModelPartsWearing>>() { }.getType());
        CacheUtil.putList("sp_parts_wearing", categories);
    }

    @Test
    public void partOfCategoryOpensKeywordResults() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsWearingActivity.class)
                .putExtra("sp_parts_brand", "奥迪").putExtra("sp_parts_vehicle", "奥迪A6L");
        YJLPartsWearingActivity activity = Robolectric.buildActivity(YJLPartsWearingActivity.class, start).setup().get();
        // The returned intent is dropped. The checks below concern the screen that the part click
        // starts.
        PartsScreens.nextScreen(activity);

        RecyclerView parts = activity.findViewById(R.id.recycler_view_parts);
        PartsScreens.row(parts, 0).performClick();
        // awaitScreen waits for the next started intent, and screenOf gives its target class name.
        Intent results = PartsScreens.awaitScreen(activity);
        assertEquals(YJLPartsSelectListOeActivity.class.getName(), PartsScreens.screenOf(results));
        assertEquals("前刹车片", results.getStringExtra("intent_keyword_NAME"));
        ArrayList<YJLModelPartsQueryOENew> list = results.getParcelableArrayListExtra("intent_oe_list");
        // The first OE of the front brake pads part in the seed.
        assertEquals("4G0698151", list.get(0).getOeCode());
    }
}
