/*
 * Tests the promotion zone fragment inside the home page. The test marks one promoted seller as
 * not buyable, opens the home page, and finds the fragment among the home page's child fragments.
 * It waits for ten slots to be filled. A click on a filled slot must start the parts screen for
 * that seller. A click on an empty slot must start nothing. A click on the non-buyable seller must
 * show a ConfirmDialog instead of starting a screen.
 */
package com.example.eiffelyk.yijianlian.modules.parts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The promotion zone on the home page: a promoted seller opens its promoted goods; empty slots do nothing. */
@RunWith(RobolectricTestRunner.class)
public class YJLSaleAreaFragmentTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /** The home page starts the notice poller for the session; stop it before the next test resets the server. */
    @After
    public void stopPoller() throws InterruptedException {
        ChatPoller.getInstance().reset();
        // The pause gives the poller's work time to stop before the next test's reset.
        Thread.sleep(1200);
    }

    /**
     * Measures and lays out the list at exact 1080 by 4000 pixels so that every slot gets a view
     * holder. findViewHolderForAdapterPosition returns null for positions that are not laid out.
     */
    private static View slot(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void promotedSellerOpensItsGoodsAndEmptySlotsDoNothing() {
        // The second promoted seller may not be bought from: it shows the alliance contact instead.
        TestSupport.SERVER.state().list("promotionZoneAds").get(1).getAsJsonObject().addProperty("canNotBuy", true);
        YJLHomePageFragment home = TestSupport.openHomePage();
        YJLMainActivity activity = (YJLMainActivity) home.getActivity();
        YJLSaleAreaFragment saleArea = null;
        // Keeps the last YJLSaleAreaFragment found. If none exists, saleArea stays null and the
        // next line throws.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof YJLSaleAreaFragment) {
                saleArea = (YJLSaleAreaFragment) f;
            }
        }
        RecyclerView list = saleArea.getView().findViewById(R.id.recycler_view);
        // Waits for 10 slots whose data is loaded and whose first entry is a filled slot, not an
        // empty one.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10
                && !((com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter<?>) list.getAdapter()).getData().isEmpty()
                && !((YJLSaleArea) ((com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter<?>) list.getAdapter()).getData().get(0)).isEmpty()));
        // Drains earlier starts so the next getNextStartedActivity returns only what a slot click
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the base screen's permission requests are not under test
        }

        slot(list, 0).performClick();
        Intent parts = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLPartsActivity.class.getName(), parts.getComponent().getClassName());
        // The promoted seller's slot opens YJLPartsActivity in its "only" mode, passing seller
        // 2001 as the serialized object.
        assertEquals("only", parts.getStringExtra("com.YJLPartsActivity"));
        assertEquals(2001, ((YJLSaleArea) parts.getSerializableExtra("com.YJLPartsActivity.object")).getCompanyId());

        slot(list, 5).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The seller marked canNotBuy opens a dialog, awaited here, and starts no screen.
        slot(list, 1).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
