package com.example.eiffelyk.yijianlian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLHomePageFragment;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLMianFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.stubserver.StubServer;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;

import app.network.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the stand-in server (started before the app, so the app's calls reach it),
 * a logged-in session, and waiting for the app's background calls while the main looper runs.
 */
public final class TestSupport {

    public static final StubServer SERVER = StubServer.start();

    private TestSupport() {
    }

    /**
     * Fresh server state, and the notice poller that an earlier test's screen started stopped
     * (with no session saved, it does not start again): its listeners, set by screens of earlier
     * tests that stay undestroyed, are dropped, and its thread has left its loop, so no poll of
     * the old session reaches the fresh server. The permissions every screen asks for at start
     * (YJLBaseActivity) are granted, so no permission screen opens.
     */
    public static void reset() {
        ChatPoller poller = ChatPoller.getInstance();
        poller.setBeanListener(null).setMessageListener(null).setInquiryListener(null).setWantsListener(null);
        poller.reset();
        poller.stop();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while ((pollerStillPolling() || appCalls().runningCallsCount() > 0) && System.nanoTime() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // The answers to calls of earlier tests' screens (e.g. the poller's last message fetch) run
        // now rather than in this test, and the poller forgets what they brought.
        shadowOf(Looper.getMainLooper()).idle();
        poller.reset();
        SERVER.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The dispatcher of the app's one OkHttp client (ApiClient), which runs all its calls. */
    private static Dispatcher appCalls() {
        try {
            Field retrofit = ApiClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            return ((OkHttpClient) ((Retrofit) retrofit.get(ApiClient.getInstance(null))).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True while a poller thread is still in its poll loop (a stopped one quits its looper and ends). */
    private static boolean pollerStillPolling() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!"YJL-Thread".equals(e.getKey().getName())) {
                continue;
            }
            boolean inLooper = false;
            for (StackTraceElement frame : e.getValue()) {
                if ("android.os.Looper".equals(frame.getClassName()) && "loop".equals(frame.getMethodName())) {
                    inLooper = true;
                }
            }
            if (!inLooper) {
                return true;
            }
        }
        return false;
    }

    /** Logs the seeded account in on the server and saves the session the way the app does. */
    public static String login(int userId) {
        String token = "SESSION=" + SERVER.state().newSession(userId);
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.put(context, "SP_userId", userId);
        UserPreferences.put(context, "SP_Token", token);
        UserPreferences.put(context, "SP_phone", SERVER.state().account(userId).get("phone").getAsString());
        return token;
    }

    /** Opens a paid VIN service for the user with count queries left today (the stand-in itself only answers unpaid). */
    public static void grantVinService(int userId, int count) {
        StubState s = SERVER.state();
        synchronized (s) {
            JsonObject rec = s.find("vinServices", "userId", userId);
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("userId", userId);
                s.list("vinServices").add(rec);
            }
            rec.addProperty("count", count);
        }
    }

    /**
     * Starts the main screen and answers its home page (getActivity() is the main screen), once its
     * start-up calls have settled and the screens it asked for at start are drained.
     */
    public static YJLHomePageFragment openHomePage() {
        YJLMainActivity activity = Robolectric.buildActivity(YJLMainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        YJLHomePageFragment home = (YJLHomePageFragment) ((YJLMianFragmentPagerAdapter) pager.getAdapter()).getItem(0);
        settle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the base screen's permission requests are not under test
        }
        return home;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 10_000);
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets background calls finish and their callbacks run (half a second). */
    public static void settle() {
        waitFor(() -> false, 500);
    }
}
