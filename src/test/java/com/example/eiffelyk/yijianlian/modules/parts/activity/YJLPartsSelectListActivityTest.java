/*
 * Runs the EPC parts list screen with a parts list passed in its start intent, as the SDK hands it
 * over, while account 1 is logged in on the TestSupport server. setUp also replaces the static
 * current car info on the home page fragment with an empty one, so no car from an earlier test
 * remains. The first test checks that duplicate OE codes collapse and that each row gets its
 * sellers count from the server. The second seeds a cart line and follows the row actions: the
 * cart mark, ticking parts into an inquiry, the quotes of a sold part, its diagram, and the
 * inquiry for an unsold part.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.parts.model.PartBean;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSelectList;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mj.sdk.bean.CarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
        // Four rows in which 4G0698151 appears twice, so three distinct OE codes are expected on
        // screen.
        ArrayList<PartBean> parts = new Gson().fromJson("[{\"partNumber\":\"4G0698151\",\"standardPartName\":\"前刹车片\",\"partPrice\":\"980\"},"
                + "{\"partNumber\":\"4G0615301\",\"standardPartName\":\"前刹车盘\",\"partPrice\":\"1280\"},"
                + "{\"partNumber\":\"4G0698151\",\"standardPartName\":\"前刹车片\",\"partPrice\":\"980\"},"
                + "{\"partNumber\":\"8K0000000\",\"standardPartName\":\"后视镜\",\"partPrice\":\"300\"}]",
                new TypeToken<ArrayList<PartBean>>() { }.getType());
        // The screen takes its brand, vehicle and SDK parts from these extras, and the vehicle
        // comes from the shared PartsScreens helper.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectListActivity.class)
                .putExtra("intent_brandClass", "奥迪")
                .putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", PartsScreens.vehicle().getVehicle())
                .putParcelableArrayListExtra("intent_YJLPartBean", parts);
        YJLPartsSelectListActivity activity = Robolectric.buildActivity(YJLPartsSelectListActivity.class, start).setup().get();
        // Takes whatever the screen started on setup, as each test here does before it looks at
        // the list.
        PartsScreens.nextScreen(activity);

        ListView list = activity.findViewById(R.id.activity_yjl_part_select_list_listView);
        // The sellers counts load from the server after setup, so the test polls until the
        // duplicate is gone and three rows remain.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));
        // Row 0 is the brake disc with 2 sellers although the SDK listed it second, so the rows
        // come ordered as 2, 1 and 0 sellers rather than in input order.
        YJLModelPartsSelectList disc = (YJLModelPartsSelectList) list.getAdapter().getItem(0);
        assertEquals("4G0615301", disc.oeCode);
        assertEquals(2, disc.suppliers);
        assertEquals(1, ((YJLModelPartsSelectList) list.getAdapter().getItem(1)).suppliers);
        assertEquals(0, ((YJLModelPartsSelectList) list.getAdapter().getItem(2)).suppliers);
    }

    @Test
    public void cartMarksTickedInquiryAndRowActions() {
        // Account 1 already has the disc of seller 2001 (goods 1) in its cart.
        JsonObject cart = new JsonObject();
        // nextId hands out a fresh cart id from the server state, and createdAt below is the
        // current time in seconds.
        cart.addProperty("id", TestSupport.SERVER.state().nextId("carts"));
        cart.addProperty("userId", 1);
        cart.addProperty("skuId", 1);
        cart.addProperty("sellerId", 2001);
        cart.addProperty("qty", 1);
        cart.addProperty("createdAt", System.currentTimeMillis() / 1000);
        TestSupport.SERVER.state().list("carts").add(cart);
        ArrayList<PartBean> parts = new Gson().fromJson("[{\"partNumber\":\"4G0615301\",\"standardPartName\":\"前刹车盘\",\"partPrice\":\"1280\"},"
                + "{\"partNumber\":\"8K0000000\",\"standardPartName\":\"后视镜\",\"partPrice\":\"300\"}]",
                new TypeToken<ArrayList<PartBean>>() { }.getType());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectListActivity.class)
                .putExtra("intent_brandClass", "奥迪")
                .putExtra("com.YJLWantsReleaseInquiryActivity.object.vehicle", PartsScreens.vehicle().getVehicle())
                .putParcelableArrayListExtra("intent_YJLPartBean", parts);
        YJLPartsSelectListActivity activity = Robolectric.buildActivity(YJLPartsSelectListActivity.class, start).setup().get();
        PartsScreens.nextScreen(activity);
        ListView list = activity.findViewById(R.id.activity_yjl_part_select_list_listView);
        // Waits both for the two rows and for the cart mark on row 0, which arrives with the
        // server's answer rather than at setup.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2
                && ((YJLModelPartsSelectList) list.getAdapter().getItem(0)).isSelect));
        // The row view is built straight from the adapter with no view to reuse, so its listeners
        // are the ones the adapter binds, even though it is not attached to the list.
        View disc = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, disc.findViewById(R.id.item_activity_yjl_part_select_list_text_addFlag).getVisibility());

        // Ticked parts go to the inquiry.
        disc.findViewById(R.id.cb_single).performClick();
        assertTrue(PartsScreens.clickText(activity.findViewById(R.id.activity_yjl_part_select_list_title_view), "发布询价"));
        Intent inquiry = PartsScreens.nextScreen(activity);
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), PartsScreens.screenOf(inquiry));
        List<?> ticked = (List<?>) inquiry.getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.part");
        // Only the disc was ticked, so it is the first part sent to the inquiry screen under the
        // part extra.
        assertEquals("4G0615301", ((YJLModelPartsSelectList) ticked.get(0)).oeCode);

        // A part with sellers opens their quotes; "more" opens its diagram; a part without sellers opens an inquiry.
        disc.findViewById(R.id.item_activity_yjl_part_supp_list_header).performClick();
        Intent quotes = PartsScreens.nextScreen(activity);
        assertEquals(YJLPartsSuppliersReplacementsListActivity.class.getName(), PartsScreens.screenOf(quotes));
        // The quotes screen receives the row's sellers count, which is 2 for the disc.
        assertEquals(2, quotes.getIntExtra("intent_supps", 0));
        disc.findViewById(R.id.item_activity_yjl_part_supp_list_text_more).performClick();
        assertEquals(YJLPartsSelectSubListActivity.class.getName(), PartsScreens.screenOf(PartsScreens.nextScreen(activity)));
        // Row 1 is the mirror with no sellers, so its suppliers text opens an inquiry instead of a
        // quotes list, carrying just that one part.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_activity_yjl_part_supp_list_text_suppliers).performClick();
        Intent single = PartsScreens.nextScreen(activity);
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), PartsScreens.screenOf(single));
        assertEquals(1, ((List<?>) single.getSerializableExtra("com.YJLWantsReleaseInquiryActivity.object.part")).size());
    }
}
