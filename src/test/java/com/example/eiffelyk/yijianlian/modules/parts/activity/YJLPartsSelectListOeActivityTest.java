/*
 * Runs the keyword and OE result screen with a first page of results passed in its intent, against
 * parts and carts seeded on the TestSupport server for account 1. setUp adds 25 parts under one
 * name, so a page of 20 leaves 5 for the load-more request. The first test checks the append, then
 * opens a one-row OE result whose row leads to the quotes screen. The second seeds a cart line and
 * checks the cart mark, the inquiry built from ticked rows, and the inquiry for a row with no
 * sellers.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Keyword results: load more appends the server's next page; a row with sellers opens their quotes. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSelectListOeActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        // 25 parts named 雨刮片 (the first page of 20 is what the search screen passes on).
        for (int i = 0; i < 25; i++) {
            JsonObject part = new JsonObject();
            // Ids 1000 to 1024 and OE codes WB10000 to WB10024 keep the 25 parts distinct.
            part.addProperty("id", 1000 + i);
            part.addProperty("oeCode", "WB" + (10000 + i));
            part.addProperty("stdName", "雨刮片");
            part.addProperty("vehBrand", "奥迪");
            part.addProperty("price4s", "100.00");
            TestSupport.SERVER.state().list("parts").add(part);
        }
    }

    @Test
    public void loadMoreAppendsNextPageAndRowOpensQuotes() {
        ArrayList<YJLModelPartsQueryOENew> firstPage = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            // Counting back 25 from the end picks the parts just added in setUp, whatever the
            // reset state already holds, and the first 20 of them form the page.
            JsonObject row = TestSupport.SERVER.state().list("parts").get(
                    TestSupport.SERVER.state().list("parts").size() - 25 + i).getAsJsonObject();
            firstPage.add(new Gson().fromJson(row, YJLModelPartsQueryOENew.class));
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectListOeActivity.class)
                .putExtra("intent_oe_list", firstPage).putExtra("intent_keyword", "雨刮片").putExtra("intent_query_type", "key");
        YJLPartsSelectListOeActivity activity = Robolectric.buildActivity(YJLPartsSelectListOeActivity.class, start).setup().get();
        PartsScreens.nextScreen(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());

        SmartRefreshLayout refresh = activity.findViewById(R.id.smartRefreshLayout);
        // Triggers load more as a pull-up would: the server's next page holds the remaining 5
        // parts, giving 20 + 5 = 25 rows.
        refresh.autoLoadMore();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25));

        // A seeded part that two suppliers sell.
        ArrayList<YJLModelPartsQueryOENew> one = new Gson().fromJson("[{\"oeCode\":\"4G0615301\",\"stdName\":\"前刹车盘\","
                + "\"vehBrand\":\"奥迪\",\"price4s\":\"1280.00\",\"sellersCount\":2}]", new TypeToken<ArrayList<YJLModelPartsQueryOENew>>() { }.getType());
        // A second screen in OE mode with a single row, independent of the paged screen above.
        Intent start2 = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectListOeActivity.class)
                .putExtra("intent_oe_list", one).putExtra("intent_keyword", "4G0615301").putExtra("intent_query_type", "oe");
        YJLPartsSelectListOeActivity oe = Robolectric.buildActivity(YJLPartsSelectListOeActivity.class, start2).setup().get();
        PartsScreens.nextScreen(oe);
        PartsScreens.row(oe.findViewById(R.id.recyclerView), 0).performClick();
        Intent quotes = PartsScreens.nextScreen(oe);
        assertEquals(YJLPartsSuppliersReplacementsListActivity.class.getName(), PartsScreens.screenOf(quotes));
        // The quotes screen gets the row's OE code, the same code that was searched for.
        assertEquals("4G0615301", quotes.getStringExtra("intent_oe"));
    }

    @Test
    public void cartMarkAndInquiriesForTickedOrUnsoldParts() {
        // Account 1 has the disc (goods 1, seller 2001) in its cart.
        JsonObject cart = new JsonObject();
        cart.addProperty("id", TestSupport.SERVER.state().nextId("carts"));
        cart.addProperty("userId", 1);
        cart.addProperty("skuId", 1);
        cart.addProperty("sellerId", 2001);
        cart.addProperty("qty", 1);
        cart.addProperty("createdAt", System.currentTimeMillis() / 1000);
        TestSupport.SERVER.state().list("carts").add(cart);
        // Row 0 has 2 sellers and is the part in the cart, while row 1 has none.
        ArrayList<YJLModelPartsQueryOENew> rows = new Gson().fromJson("[{\"oeCode\":\"4G0615301\",\"stdName\":\"前刹车盘\",\"sellersCount\":2},"
                + "{\"oeCode\":\"8K0000000\",\"stdName\":\"后视镜\",\"sellersCount\":0}]", new TypeToken<ArrayList<YJLModelPartsQueryOENew>>() { }.getType());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YJLPartsSelectListOeActivity.class)
                .putExtra("intent_oe_list", rows).putExtra("intent_keyword", "刹车").putExtra("intent_query_type", "key");
        YJLPartsSelectListOeActivity activity = Robolectric.buildActivity(YJLPartsSelectListOeActivity.class, start).setup().get();
        PartsScreens.nextScreen(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The cart mark appears only after the screen's cart lookup answers, so the test polls row
        // 0 for it.
        assertTrue(TestSupport.waitFor(() -> PartsScreens.row(list, 0).findViewById(R.id.iv_is_add).getVisibility() == View.VISIBLE));

        PartsScreens.row(list, 0).findViewById(R.id.cb_single).performClick();
        assertTrue(PartsScreens.clickText(activity.findViewById(R.id.yjlTitleBar), "发布询价"));
        Intent ticked = PartsScreens.nextScreen(activity);
        assertEquals(YJLWantsReleaseInquiryActivity.class.getName(), PartsScreens.screenOf(ticked));
        // This screen sends its ticked rows as a parcelable list under the object.3 key, unlike
        // the EPC list, which sends a serializable part list.
        ArrayList<YJLModelPartsQueryOENew> sent = ticked.getParcelableArrayListExtra("com.YJLWantsReleaseInquiryActivity.object.3");
        assertEquals(1, sent.size());
        assertEquals("4G0615301", sent.get(0).getOeCode());

        // Tapping the suppliers text of a row with 0 sellers opens an inquiry for that row alone.
        PartsScreens.row(list, 1).findViewById(R.id.tv_suppliers).performClick();
        ArrayList<YJLModelPartsQueryOENew> unsold = PartsScreens.nextScreen(activity)
                .getParcelableArrayListExtra("com.YJLWantsReleaseInquiryActivity.object.3");
        assertEquals("8K0000000", unsold.get(0).getOeCode());
    }
}
