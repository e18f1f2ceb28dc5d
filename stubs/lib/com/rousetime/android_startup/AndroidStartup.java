// Stand-in for android-startup (com.rousetime.android_startup): a small stand-in written from the
// app's callers (common/startup/*Startup.kt).
package com.rousetime.android_startup;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Base class of the app's start-up tasks; supplies the default executor. */
public abstract class AndroidStartup<T> implements Startup<T> {
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public Executor createExecutor() {
        return DEFAULT_EXECUTOR;
    }
}
