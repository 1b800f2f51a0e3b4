/*
 * Each test here drives the VIN quota check with a listener built by record(), which writes its
 * answer into the shared result field. setUp calls TestSupport.reset and a login as user 1 before
 * every test, so each case starts the same way. The unpaid case follows the whole path: the quota
 * check fails, the dialog's VIP button starts VinVipActivity, and a purchase there leaves an
 * unpaid order and no service in TestSupport.SERVER's state. The chooser case starts from the VIN
 * search screen, and the paid case grants a service before checking.
 */
package com.example.eiffelyk.yijianlian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.vip.VinVipActivity;
import com.example.eiffelyk.yijianlian.modules.vip.helper.VinQueryCallback;
import com.example.eiffelyk.yijianlian.modules.vip.helper.VinQueryHelper;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VIN quota check (CommonUtils.showVinScanChooser* starts with it): unpaid shows the VIP dialog; buying answers unpaid; a paid service (test only) passes. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsVinScanTest {

    /**
     * -2 means no answer yet, -1 means onFailure ran, and any other value is the remaining count
     * given to onSuccess. waitFor polls until the value leaves -2.
     */
    private final int[] result = {-2};

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /**
     * Used by the direct quota checks: the first test, which expects -1, and the last, which
     * expects 7.
     */
    private VinQueryCallback record() {
        return new VinQueryCallback() {
            @Override
            public void onSuccess(int remaining) {
                result[0] = remaining;
            }

            @Override
            public void onFailure() {
                result[0] = -1;
            }
        };
    }

    @Test
    public void unpaidShowsVipDialogAndPurchaseStaysUnpaid() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VinQueryHelper.checkVinQuota(host, record());
        // Waits for both the failure answer and the dialog, so neither assertion below runs before
        // its event has arrived.
        TestSupport.waitFor(() -> result[0] != -2 && ShadowDialog.getLatestDialog() != null);
        assertEquals(-1, result[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The VIP button must start VinVipActivity from the host, and the host's shadow records
        // that start.
        dialog.findViewById(R.id.bt_vip).performClick();
        assertEquals(VinVipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Robolectric only records a started intent and does not launch it, so the VIP screen is
        // built here by hand.
        VinVipActivity vip = Robolectric.buildActivity(VinVipActivity.class).setup().get();
        // The packages and the service state answer separately.
        TestSupport.waitFor(() -> ((android.widget.RadioGroup) vip.findViewById(R.id.rg_packages)).getChildCount() == 2
                && "尚未开通VIN查询功能".equals(((TextView) vip.findViewById(R.id.tv_count)).getText().toString()));
        assertEquals(2, ((android.widget.RadioGroup) vip.findViewById(R.id.rg_packages)).getChildCount());
        assertEquals("尚未开通VIN查询功能", ((TextView) vip.findViewById(R.id.tv_count)).getText().toString());
        ((android.widget.RadioButton) ((android.widget.RadioGroup) vip.findViewById(R.id.rg_packages)).getChildAt(0)).setChecked(true);
        vip.findViewById(R.id.bt_buy).performClick();
        TestSupport.waitFor(() -> "支付未完成，VIN查询功能未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成，VIN查询功能未开通", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", TestSupport.SERVER.state().list("vinOrders").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(0, TestSupport.SERVER.state().list("vinServices").size());
    }

    @Test
    public void scanChooserUnpaidShowsVipDialogInsteadOfChooser() {
        com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSearchVINActivity host = Robolectric
                .buildActivity(com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSearchVINActivity.class).setup().get();
        // For an unpaid user the chooser's entry point runs the quota check first, so the VIP
        // dialog (the one holding bt_vip) shows instead of a chooser.
        CommonUtils.showVinScanChooserForActivity(host);
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_vip) != null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidServicePassesWithRemainingCount() {
        // The user from setUp, 1, gets a service whose count 7 must reach onSuccess unchanged.
        TestSupport.grantVinService(1, 7);
        VinQueryHelper.checkVinQuota(RuntimeEnvironment.getApplication(), record());
        TestSupport.waitFor(() -> result[0] != -2);
        assertEquals(7, result[0]);
    }
}
