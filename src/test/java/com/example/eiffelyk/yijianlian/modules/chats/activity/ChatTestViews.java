package com.example.eiffelyk.yijianlian.modules.chats.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** View lookups and the poller reset shared by the chat screen tests. */
final class ChatTestViews {

    private ChatTestViews() {
    }

    /**
     * Stops a poller left running by an earlier test and waits until its thread has left its loop
     * (it then waits in its looper), so that no poll of the old session reaches the fresh server;
     * then gives the test a fresh server and user 1's session. Screens of earlier tests stay
     * undestroyed, so their poller listeners are dropped too.
     */
    static void freshStart() {
        ChatPoller.getInstance().setBeanListener(null).setMessageListener(null).reset();
        long end = System.currentTimeMillis() + 15_000;
        while (pollerStillPolling() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        TestSupport.reset();
        // The permissions every screen asks for are granted, so no permission screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.login(1);
    }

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

    /** The first visible TextView under root whose text equals text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out so that its rows exist as views, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
