/*
 * Tests the splash screen: after its delay it opens the main screen, leaving before the delay
 * opens nothing, and a deep link carrying a wd token logs in through the stub server when the
 * token is known and shows a toast when it is not. startedAfterSplash waits until an activity was
 * started or a token was saved, advances the main looper by 1500 ms so delayed work runs, and
 * returns the next started intent.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YJLWelcomeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // No login here; the deep-link tests get their session from the token.
        TestSupport.reset();
    }

    private Intent startedAfterSplash(Intent launch) {
        YJLWelcomeActivity activity = Robolectric.buildActivity(YJLWelcomeActivity.class, launch).setup().get();
        // The result is not asserted; this only gives a deep-link request time to answer.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || UserPreferences.get(context, "SP_Token", "").toString().length() > 0);
        // Runs main-looper tasks that fall due within the next 1500 ms, so the splash's delayed
        // start happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent deepLink(String token) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("yjl://app.example:80/login?wd=" + token));
    }

    @Test
    public void splashOpensTheMainScreen() {
        Intent next = startedAfterSplash(new Intent());
        assertNotNull(next);
        assertEquals(YJLMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashOpensNothing() {
        ActivityController<YJLWelcomeActivity> splash = Robolectric.buildActivity(YJLWelcomeActivity.class, new Intent()).setup();
        // The activity is destroyed before the clock advances, and afterwards nothing has been
        // started.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void deepLinkWithAKnownTokenSavesTheSession() {
        Intent next = startedAfterSplash(deepLink("deep-link-token-1"));
        assertEquals(YJLMainActivity.class.getName(), next.getComponent().getClassName());
        String token = (String) UserPreferences.get(context, "SP_Token", "");
        int userId = (Integer) UserPreferences.get(context, "SP_userId", 0);
        // The stored token, minus SESSION=, must map to the stored userId on the server.
        assertEquals(Integer.valueOf(userId), TestSupport.SERVER.state().sessionUser(token.substring("SESSION=".length())));
        assertEquals("13800000001", UserPreferences.get(context, "SP_phone", ""));
    }

    @Test
    public void deepLinkWithAnUnknownTokenStillOpensTheMainScreen() {
        Intent next = startedAfterSplash(deepLink("no-such-token"));
        assertEquals(YJLMainActivity.class.getName(), next.getComponent().getClassName());
        // An unknown token shows 自动登录失败, saves no token and still opens the main screen.
        assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserPreferences.get(context, "SP_Token", ""));
    }
}
