/*
 * Robolectric test that a seller with a committed offer on a published want can open the
 * received-quote view screen and see that offer. The offer JSON is written straight into the
 * shared fake server state before the seller logs in. The test then fetches the first row of the
 * seller's received-wants list from the same endpoint the list screen uses and passes it to the
 * screen as its intent extra. Once the screen's list has rows, it checks for the offer's note and
 * for a part name that comes from the want.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.SELLER;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsPriceReceiverLookActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void theSellerSeesTheQuoteItSent() throws Exception {
        String wantCode = QuoteTestSupport.publishedWant();
        // The offer's qualityDetails must point at a real detail of the want, so the id of the
        // want's first detail is read from server state rather than hard-coded.
        long part = TestSupport.SERVER.state().find("wants", "wantCode", wantCode)
                .getAsJsonArray("details").get(0).getAsJsonObject().get("id").getAsLong();
        JsonObject offer = new JsonParser().parse("{\"id\":90,\"companyId\":2001,\"userId\":" + SELLER
                + ",\"committed\":true,\"offerTime\":\"2024-05-06T10:00:00\",\"customize\":\"原厂正品，含税价\","
                + "\"qualityDetails\":[{\"wantDetailId\":" + part + ",\"details\":[{\"id\":901,\"quality\":\"原厂件\","
                + "\"brand\":\"博世\",\"stockType\":\"现货\",\"price\":\"860\",\"orderTime\":0}]}]}").getAsJsonObject();
        offer.addProperty("wantCode", wantCode);
        // The offer is stored before login and before the list request, so the received list
        // fetched next already reports it.
        TestSupport.SERVER.state().list("offers").add(offer);
        TestSupport.login(SELLER);

        // The received list's row, as the list hands it to this screen ("查看报价").
        JsonObject row = QuoteTestSupport.get(SELLER, "wants/wants-v2/wants/receiver?page=1&pageSize=15")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        // The row goes through Gson into the receiver item model, so the screen gets the same
        // object type the list screen would put under this extra key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJLWantsPriceReceiverLookActivity.class)
                .putExtra("com.YJLWantsPriceInfoActivity.object.item", new Gson().fromJson(row, YJLModelInquiryPriceReceiverItem.class));
        YJLWantsPriceReceiverLookActivity activity = Robolectric.buildActivity(YJLWantsPriceReceiverLookActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The screen loads its data asynchronously, so the test polls until the adapter has rows,
        // and layOut then forces row views to exist before findText searches them.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0));
        layOut(list);
        assertNotNull(findText(list, "原厂正品，含税价"));
        // The offer JSON holds no part name, so finding this text shows the screen also renders
        // parts taken from the want itself.
        assertNotNull(findText(list, "前刹车盘"));
    }
}
