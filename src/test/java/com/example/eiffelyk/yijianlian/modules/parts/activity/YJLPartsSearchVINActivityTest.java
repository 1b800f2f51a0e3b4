/*
 * Drives the VIN search screen under Robolectric against the TestSupport server and the local list
 * cache. Each test first resets the shared test support and removes the cached VIN history, then
 * builds the activity and acts on it through its views. The first test checks the toasts for an
 * empty input and for the SDK's refusal of a full VIN. The second seeds three records in the
 * cache, deletes them through the confirmation dialog and reads the cache back.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelQueryRecord;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.net.helper.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** VIN search: empty input refused, the SDK licence refusal shown, the history cleared after confirmation. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsSearchVINActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // The history list is read from this cache key when the screen is built, so removing it
        // keeps one test's records from showing up in the next.
        CacheUtil.remove("list_search_vin");
    }

    @Test
    public void emptyInputIsRefusedAndLicenceRefusalIsShown() {
        YJLPartsSearchVINActivity activity = Robolectric.buildActivity(YJLPartsSearchVINActivity.class).setup().get();
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入VIN码", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_search_content)).setText("LSVAU033512345678");
        activity.findViewById(R.id.tv_search).performClick();
        // The refusal arrives asynchronously, so the test polls until the latest toast carries it
        // before asserting.
        TestSupport.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // A null here means the refused search opened no further screen.
        assertNull(PartsScreens.nextScreen(activity));
    }

    @Test
    public void historyIsClearedAfterConfirmationAndSeededWithTheSample() {
        List<YJLModelQueryRecord> old = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            YJLModelQueryRecord record = new YJLModelQueryRecord();
            // Gives three 17-character VINs ending in 0, 1 and 2, which match the three rows
            // expected below.
            record.setVin("LSVAU03351234567" + i);
            old.add(record);
        }
        CacheUtil.putList("list_search_vin", old);
        YJLPartsSearchVINActivity activity = Robolectric.buildActivity(YJLPartsSearchVINActivity.class).setup().get();
        RecyclerView history = activity.findViewById(R.id.recycler_view);
        assertEquals(3, history.getAdapter().getItemCount());

        activity.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(PartsScreens.clickText(confirm.getWindow().getDecorView(), "删除"));
        TestSupport.settle();

        List<YJLModelQueryRecord> seeded = CacheUtil.getList("list_search_vin", YJLModelQueryRecord.class);
        assertEquals(1, seeded.size());
        // After clearing, the cache holds only this one sample VIN, and the list on screen shows
        // that single row as well.
        assertEquals("WAUAMD4L2CD005389", seeded.get(0).getVin());
        assertEquals(1, history.getAdapter().getItemCount());
    }
}
