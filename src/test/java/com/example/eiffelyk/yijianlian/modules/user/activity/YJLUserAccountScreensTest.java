/*
 * Tests three user screens against the stub server: changing the phone number with an SMS code,
 * resetting the password, and showing the promotion link as a QR image. Each test checks the app's
 * own answer (toast or started screen) as well as the server's account fields. The phone test also
 * checks the stored user preference. started scans the screen's started intents for the expected
 * target.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Change phone, reset password, promotion QR.
 */
@RunWith(RobolectricTestRunner.class)
public class YJLUserAccountScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stub state holding the account records and the SMS codes the server has issued.
     */
    private final StubState state = TestSupport.SERVER.state();

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /** True once the screen has started the given activity (other starts, e.g. permission requests, are skipped). */
    private static boolean started(android.app.Activity activity, Class<?> target) {
        // Consumes started intents until one targets the class. Skipped intents are lost, so a
        // later call will not see them. It returns false once the queue is empty, and waitFor then
        // retries.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() {
        YJLUserPhoneVerifyNewActivity activity = Robolectric.buildActivity(YJLUserPhoneVerifyNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13912345678");
        activity.findViewById(R.id.tv_verify_code_get).performClick();
        // the app's answer, not just the server's state: no callback of this call is left for the next test
        assertTrue(TestSupport.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(state.smsCodes.get("13912345678"));
        activity.findViewById(R.id.bt_next).performClick();
        assertTrue(TestSupport.waitFor(() -> started(activity, YJLUserPhoneSuccessActivity.class)));
        assertEquals("13912345678", state.account(1).get("phone").getAsString());
        // The new number is stored both on the server and in the local preferences.
        assertEquals("13912345678", UserPreferences.get(context, "SP_phone", ""));

        ((EditText) activity.findViewById(R.id.et_phone)).setText("1391234");
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals(context.getString(R.string.string_login_phone_number_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsResetAndTwoDifferentPasswordsAreRefused() {
        // Kept so the test can prove the refused attempts leave the password unchanged.
        String before = state.account(1).get("password").getAsString();
        Intent launch = new Intent(context, YJLUserResetPwdActivity.class)
                .putExtra("intent_yJLUserResetPwdActivity_phone", "13800000001");
        YJLUserResetPwdActivity activity = Robolectric.buildActivity(YJLUserResetPwdActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.et_password)).setText("newpass123");
        ((EditText) activity.findViewById(R.id.et_password_confirm)).setText("newpass124");
        activity.findViewById(R.id.bt_confirm).performClick();
        // Mismatched passwords are refused locally.
        assertEquals("亲，两次密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_password)).setText("short");
        ((EditText) activity.findViewById(R.id.et_password_confirm)).setText("short");
        activity.findViewById(R.id.bt_confirm).performClick();
        assertEquals(context.getString(R.string.string_login_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals(before, state.account(1).get("password").getAsString());

        ((EditText) activity.findViewById(R.id.et_password)).setText("newpass123");
        ((EditText) activity.findViewById(R.id.et_password_confirm)).setText("newpass123");
        activity.findViewById(R.id.bt_confirm).performClick();
        assertTrue(TestSupport.waitFor(() -> started(activity, YJLUserResetPwdSuccessActivity.class)));
        assertEquals("newpass123", state.account(1).get("password").getAsString());

        // The success screen is built on its own. Its return button finishes it with RESULT_OK.
        YJLUserResetPwdSuccessActivity done = Robolectric.buildActivity(YJLUserResetPwdSuccessActivity.class).setup().get();
        done.findViewById(R.id.bt_return_login).performClick();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertTrue(done.isFinishing());
    }

    @Test
    public void promotionLinkIsShownAsAQrCode() {
        YJLUserPromotionActivity activity = Robolectric.buildActivity(YJLUserPromotionActivity.class).setup().get();
        ImageView qr = activity.findViewById(R.id.iv_qr_code);
        // Waits until the QR image is set as a BitmapDrawable. Until then the view may hold no
        // drawable or another kind.
        assertTrue(TestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_share_link).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_share_picture).getVisibility());
    }
}
