/*
 * Checks behaviour that screens get from their base screen, using the address list screen as the
 * host. One test covers a session the server refuses; the other covers sending the push client id.
 * Each test starts from TestSupport.reset, so no poller or call from an earlier test reaches the
 * server.
 */
package com.example.eiffelyk.yijianlian.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;

import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YJLBaseActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void anExpiredSessionClearsItAndGoesBackToTheMainScreen() {
        // The token was never issued by the server after its reset, so the screen's first
        // authenticated call is refused.
        UserPreferences.put(context, "SP_userId", 1);
        UserPreferences.put(context, "SP_Token", "SESSION=expired-session");
        YJLUserAddressListActivity activity = Robolectric.buildActivity(YJLUserAddressListActivity.class).setup().get();

        // The refusal arrives through a background call, so the looper runs until the main screen
        // has been started.
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLMainActivity.class.getName(), back.getComponent().getClassName());
        // The main screen receives intent.init, which YJLMainActivityTest shows sends its pager
        // back to the home tab.
        assertTrue(back.getBooleanExtra("intent.init", false));
        // The token is cleared, which reads back as the empty default.
        assertEquals("", UserPreferences.get(context, "SP_Token", ""));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPushClientIdIsSentToTheServerAndKept() {
        // A saved session is needed here, because the id is sent to the server on this user's
        // behalf.
        TestSupport.login(1);
        // The id is read before the screen starts, so the test knows which value must reach both
        // the preferences and the server.
        String cid = PushManager.getInstance().getClientid(context);
        Robolectric.buildActivity(YJLUserAddressListActivity.class).setup();

        // The id is kept locally once the send has happened, and the server's clients map then
        // links user 1 to it.
        assertTrue(TestSupport.waitFor(() -> cid.equals(UserPreferences.get(context, "SP_ClientId", ""))));
        assertEquals(cid, TestSupport.SERVER.state().clients.get(1));
    }
}
