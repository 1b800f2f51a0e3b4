package com.example.eiffelyk.yijianlian;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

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
     * (with no session saved, it does not start again).
     */
    public static void reset() {
        ChatPoller.getInstance().reset();
        ChatPoller.getInstance().stop();
        SERVER.reset();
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
