/*
 * Tests WeChat login: a successful SendAuth response handed to WXEntryActivity leads to the phone
 * bind screen. Binding an existing account's phone logs that account in, and binding a new phone
 * goes on to an account-creation screen that logs in the new account. wechatAnswers and bind each
 * drive one screen and return what the next step needs, so tests chain them; nextScreen reads
 * started activities while skipping permission requests. Session checks strip SESSION= from the
 * stored token and look it up in the server state.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.eiffelyk.yijianlian.zply.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login: the OAuth answer, binding a phone, and creating the account for a new phone.
 */
@RunWith(RobolectricTestRunner.class)
public class YJLWxBindPhoneActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StubState state = TestSupport.SERVER.state();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Preferences are cleared so SP_Token starts empty, which newPhoneCreatesAnAccount checks
        // before the account exists.
        UserPreferences.clear(context);
    }

    /** WeChat's answer reaches WXEntryActivity, which fetches the WeChat user and opens the bind screen. */
    private Intent wechatAnswers(String code) {
        // The response is handed straight to onResp with ERR_OK and the given code.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        Intent[] found = new Intent[1];
        // Fetching the WeChat user is asynchronous, so the test polls for the bind screen.
        assertTrue(TestSupport.waitFor(() -> (found[0] = nextScreen(entry)) != null));
        Intent next = found[0];
        assertEquals(YJLWxBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Requests an SMS code, waits for the success toast, enters the code the server stored for the
     * phone, binds, and waits until the screen finishes.
     */
    private YJLWxBindPhoneActivity bind(Intent launch, String phone) {
        YJLWxBindPhoneActivity activity = Robolectric.buildActivity(YJLWxBindPhoneActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_verify_code_get).performClick();
        assertTrue(TestSupport.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) activity.findViewById(R.id.et_verify_code)).setText(state.smsCodes.get(phone));
        activity.findViewById(R.id.bt_bind).performClick();
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        return activity;
    }

    @Test
    public void boundPhoneOfAnAccountLogsIn() {
        // Phone 13800000001 belongs to account 1, so binding logs in user 1.
        bind(wechatAnswers("wx-code-1"), "13800000001");
        String token = ((String) UserPreferences.get(context, "SP_Token", "")).replace("SESSION=", "");
        assertEquals(Integer.valueOf(1), state.sessionUser(token));
        // The bind also marks account 1 as wechatBinded.
        assertTrue(state.account(1).get("wechatBinded").getAsBoolean());
    }

    @Test
    public void newPhoneCreatesAnAccount() {
        // This phone has no account, so binding leads to account creation.
        YJLWxBindPhoneActivity activity = bind(wechatAnswers("wx-code-2"), "13612345678");
        Intent next = nextScreen(activity);
        assertEquals(YJLWxCreateAccountActivity.class.getName(), next.getComponent().getClassName());
        // No session is saved until the account is created.
        assertEquals("", UserPreferences.get(context, "SP_Token", ""));

        YJLWxCreateAccountActivity create = Robolectric.buildActivity(YJLWxCreateAccountActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.et_password)).setText("wxpass123");
        ((EditText) create.findViewById(R.id.et_password_confirm)).setText("wxpass123");
        // Matching passwords are entered in both fields.
        create.findViewById(R.id.bt_create).performClick();
        assertTrue(TestSupport.waitFor(create::isFinishing));
        String token = ((String) UserPreferences.get(context, "SP_Token", "")).replace("SESSION=", "");
        // The new account is found by phone, and the saved session must belong to its id.
        int id = state.accountByPhone("13612345678").get("id").getAsInt();
        assertEquals(Integer.valueOf(id), state.sessionUser(token));
    }

    /** The next screen the activity started, skipping AndPermission's permission requests. */
    private static Intent nextScreen(android.app.Activity activity) {
        // Drains the started-activity queue, skipping com.yanzhenjie.permission screens; returns
        // null when the queue is empty, and consumes each intent it reads.
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (!next.getComponent().getClassName().startsWith("com.yanzhenjie.permission")) {
                return next;
            }
        }
        return null;
    }
}
