/*
 * Exercises phone-and-password login against the stub server: a successful login, refusals for a
 * wrong password and malformed input, and a second account whose device must be authorised with an
 * SMS code on a follow-up screen. setUp resets the server, clears stored preferences and registers
 * a local receiver that records each LOGIN broadcast, so tests can count announcements. loginWith
 * builds a fresh login activity and submits the form. sessionToken strips the SESSION= prefix from
 * the stored token so it can be looked up in the server's session table.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLUserLoginActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * LOGIN intents received during the test; JUnit makes a new instance, and so a new list, for
     * each test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Clearing preferences means SP_Token is empty unless this test's login saved it.
        UserPreferences.clear(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(BroadcastAction.LOGIN));
    }

    /**
     * Each call builds a new login activity. The toasts for empty or malformed input are asserted
     * without waiting, so those checks happen before any request is made.
     */
    private YJLUserLoginActivity loginWith(String phone, String password) {
        YJLUserLoginActivity activity = Robolectric.buildActivity(YJLUserLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    private String sessionToken() {
        // The token is stored as "SESSION=" plus the session id; with nothing saved the default ""
        // stays "".
        return ((String) UserPreferences.get(context, "SP_Token", "")).replace("SESSION=", "");
    }

    @Test
    public void seededAccountLogsInSavesTheSessionAndAnnouncesIt() {
        YJLUserLoginActivity activity = loginWith("13800000001", "123456");
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        // The saved token must map to user 1 in the server's sessions.
        assertEquals(Integer.valueOf(1), TestSupport.SERVER.state().sessionUser(sessionToken()));
        assertEquals(1, UserPreferences.get(context, "SP_userId", 0));
        assertEquals("13800000001", UserPreferences.get(context, "SP_phone", ""));
        // Exactly one LOGIN broadcast for one successful login.
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void wrongPasswordAndBadInputAreRefused() {
        YJLUserLoginActivity activity = loginWith("13800000001", "wrong-pass");
        // The server's refusal comes back as this toast; the screen stays open and no token is
        // saved.
        assertTrue(TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertEquals("", UserPreferences.get(context, "SP_Token", ""));

        loginWith("", "123456");
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        loginWith("12345", "123456");
        // A five-digit phone gets the string resource's error text.
        assertEquals(context.getString(R.string.string_login_phone_number_error), ShadowToast.getTextOfLatestToast());
        loginWith("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts announced a login.
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void unauthorisedDeviceIsAuthorisedWithTheSmsCode() {
        // Account 2's device is not authorised, so login opens the safe-auth screen instead of
        // finishing.
        YJLUserLoginActivity login = loginWith("13800000002", "123456");
        Intent[] found = new Intent[1];
        // The one-element array lets the lambda hand the found intent out of waitFor.
        assertTrue(TestSupport.waitFor(() -> (found[0] = nextScreen(login)) != null));
        Intent next = found[0];
        assertEquals(YJLUserLoginSafeAuthActivity.class.getName(), next.getComponent().getClassName());
        // No token is saved until the device is authorised.
        assertEquals("", UserPreferences.get(context, "SP_Token", ""));

        YJLUserLoginSafeAuthActivity auth = Robolectric.buildActivity(YJLUserLoginSafeAuthActivity.class, next).setup().get();
        auth.findViewById(R.id.tv_verify_code_get).performClick();
        // The server keeps the code it sent in smsCodes, keyed by phone.
        assertTrue(TestSupport.waitFor(() -> TestSupport.SERVER.state().smsCodes.containsKey("13800000002")));
        // Only waits for the toast; its result is not asserted.
        TestSupport.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) auth.findViewById(R.id.et_verify_code)).setText("000000".equals(code()) ? "111111" : "000000");
        auth.findViewById(R.id.bt_confirm).performClick();
        assertTrue(TestSupport.waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(auth.isFinishing());

        ((EditText) auth.findViewById(R.id.et_verify_code)).setText(code());
        auth.findViewById(R.id.bt_confirm).performClick();
        assertTrue(TestSupport.waitFor(auth::isFinishing));
        // After the right code the session belongs to user 2 and the account is marked
        // deviceAuthored.
        assertEquals(Integer.valueOf(2), TestSupport.SERVER.state().sessionUser(sessionToken()));
        assertTrue(TestSupport.SERVER.state().account(2).get("deviceAuthored").getAsBoolean());
        assertEquals(1, broadcasts.size());
    }

    private String code() {
        return TestSupport.SERVER.state().smsCodes.get("13800000002");
    }

    /** The next screen the activity started, skipping AndPermission's permission requests. */
    private static Intent nextScreen(android.app.Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (!next.getComponent().getClassName().startsWith("com.yanzhenjie.permission")) {
                return next;
            }
        }
        return null;
    }
}
