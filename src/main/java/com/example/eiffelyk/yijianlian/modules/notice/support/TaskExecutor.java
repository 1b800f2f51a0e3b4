/*
 * Runs callbacks either on Android's main thread or on a thread pool, chosen once when the class
 * loads. When android.os.Build loads and reports a nonzero SDK level, execute posts through a
 * main-looper Handler; otherwise, it uses a cached thread pool.
 */
package com.example.eiffelyk.yijianlian.modules.notice.support;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = createInstance();

    private static TaskExecutor createInstance() {
        try {
            // Off Android, the lookup fails or SDK_INT reads 0, and the plain base class is used
            // instead.
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new TaskExecutor.MainThreadTaskExecutor();
            }
        } catch (ClassNotFoundException ignored) {
        }

        return new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        // A new pool is created on every call, so each execute gets its own cached pool.
        return Executors.newCachedThreadPool();
    }

    static class MainThreadTaskExecutor extends TaskExecutor {

        static class HandlerExecutor implements Executor {

            private final Handler handler;

            HandlerExecutor() {
                this.handler = new Handler(Looper.getMainLooper());
            }

            @Override
            public void execute(@NonNull Runnable command) {
                // The task is queued on the main looper, not run inline, even when the caller is
                // already on the main thread; tasks run in posting order.
                this.handler.post(command);
            }
        }

        @Override
        public Executor getExecutor() {
            // Each call builds a new HandlerExecutor, but all of them post to the same main
            // looper.
            return new MainThreadTaskExecutor.HandlerExecutor();
        }
    }

    public void execute(Runnable task) {
        this.getExecutor().execute(task);
    }
}
