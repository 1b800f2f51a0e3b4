/*
 * Checks that the brand list screen, started with a two-brand list parcelled under
 * "INTENT_BrandList", shows each brand in its own row. It also checks that tapping a row starts
 * the select-list screen carrying that brand's name. The activity is built and set up through
 * Robolectric, and its RecyclerView rows are reached and clicked through the PartsScreens helpers.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOEBrandList;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The brand list: a tapped brand opens the EPC list for it. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsBrandListActivityTest {

    @Test
    public void tappedBrandOpensSelectList() {
        TestSupport.reset();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // YJLModelPartsQueryOEBrandList objects rather than plain maps, which can then be put as a
        // parcelable list extra.
        ArrayList<YJLModelPartsQueryOEBrandList> brands = new Gson().fromJson("[{\"brand\":\"奥迪\"},{\"brand\":\"大众\"}]",
                new TypeToken<ArrayList<YJLModelPartsQueryOEBrandList>>() { }.getType());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsBrandListActivity.class)
                .putParcelableArrayListExtra("INTENT_BrandList", brands);
        YJLPartsBrandListActivity activity = Robolectric.buildActivity(YJLPartsBrandListActivity.class, start).setup().get();
        // The Intent returned here is dropped; only the one read after the tap is checked.
        PartsScreens.nextScreen(activity);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Row 1 is the second entry of the JSON array, so its name must be "大众".
        android.view.View row = PartsScreens.row(list, 1);
        assertEquals("大众", ((TextView) row.findViewById(R.id.tv_brand_name)).getText().toString());
        // The click goes to the inner ll_item view, not the row itself, and the brand name must
        // come back under "intent_brandClass".
        row.findViewById(R.id.ll_item).performClick();
        Intent next = PartsScreens.nextScreen(activity);
        assertEquals(YJLPartsSelectListActivity.class.getName(), PartsScreens.screenOf(next));
        assertEquals("大众", next.getStringExtra("intent_brandClass"));
    }
}
