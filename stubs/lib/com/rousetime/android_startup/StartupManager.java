// Stand-in for android-startup (com.rousetime.android_startup): a small stand-in written from the
// app's callers (MyApp.kt: Builder().addStartup(..).build(ctx).start().await()).
package com.rousetime.android_startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the startups in the order added: on the main thread when callCreateOnMainThread() is true
 * (directly if start() is called there, else posted), otherwise on createExecutor().
 * await() blocks the calling thread until every startup whose waitOnMainThread() is true is done.
 */
public final class StartupManager {
    private final Context context;
    private final List<AndroidStartup<?>> startups;
    private final CountDownLatch awaited;

    private StartupManager(Context context, List<AndroidStartup<?>> startups) {
        this.context = context;
        this.startups = startups;
        int count = 0;
        for (AndroidStartup<?> startup : startups) {
            if (startup.waitOnMainThread()) count++;
        }
        awaited = new CountDownLatch(count);
    }

    public StartupManager start() {
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        // Startups run in the order they were added, and this stub never reads dependencies() or
        // hands results to dependents, unlike android-startup, which sorts startups by their
        // declared dependencies and passes each result on to the startups that depend on it.
        for (AndroidStartup<?> startup : startups) {
            Runnable task = () -> {
                try {
                    startup.create(context);
                } finally {
                    if (startup.waitOnMainThread()) awaited.countDown();
                }
            };
            if (!startup.callCreateOnMainThread()) {
                startup.createExecutor().execute(task);
            } else if (onMainThread) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }
        return this;
    }

    public void await() {
        try {
            awaited.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static final class Builder {
        private final List<AndroidStartup<?>> startups = new ArrayList<>();

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, new ArrayList<>(startups));
        }
    }
}
