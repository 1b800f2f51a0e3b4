package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.model.PartBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mj.sdk.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The EPC list: the SDK's parts with the sellers count the server holds for each OE code. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSelectListActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        YJLHomePageFragment.currentCarInfo = new CarInfo();
    }

    @Test
    public void listShowsSellersCountsFromServer() {
        ArrayList<PartBean> parts = new Gson().fromJson("[{\"partNumber\":\"4G0698151\",\"standardPartName\":\"前刹车片\",\"partPrice\":\"980\"},"
                + "{\"partNumber\":\"4G0615301\",\"standardPartName\":\"前刹车盘\",\"partPrice\":\"1280\"},"
                + "{\"partNumber\":\"4G0698151\",\"standardPartName\":\"前刹车片\",\"partPrice\":\"980\"},"
                + "{\"partNumber\":\"8K0000000\",\"standardPartName\":\"后视镜\",\"partPrice\":\"300\"}]",
                new TypeToken<ArrayList<PartBean>>() { }.getType());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectListActivity.class)
                .putExtra("intent_brandClass", "奥迪")
                .putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", PartsScreens.vehicle().getVehicle())
                .putParcelableArrayListExtra("intent_YJLPartBean", parts);
        YJLPartsSelectListActivity activity = Robolectric.buildActivity(YJLPartsSelectListActivity.class, start).setup().get();
        PartsScreens.nextScreen(activity);

        ListView list = activity.findViewById(R.id.activity_yjl_part_select_list_listView);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        YJLModelPartsSelectList disc = (YJLModelPartsSelectList) list.getAdapter().getItem(0);
        assertEquals("4G0615301", disc.oeCode);
        assertEquals(2, disc.suppliers);
        assertEquals(1, ((YJLModelPartsSelectList) list.getAdapter().getItem(1)).suppliers);
        assertEquals(0, ((YJLModelPartsSelectList) list.getAdapter().getItem(2)).suppliers);
    }
}
