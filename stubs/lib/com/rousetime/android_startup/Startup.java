// Stand-in for android-startup (com.rousetime.android_startup, io.github.idisfkj:android-startup):
// a small stand-in written from the app's callers (MyApp.kt, common/startup/*Startup.kt).
package com.rousetime.android_startup;

import android.content.Context;
import java.util.List;
import java.util.concurrent.Executor;

/** One start-up task run by {@link StartupManager}. */
public interface Startup<T> {
    /** Does the work; runs on the main thread or on {@link #createExecutor()}. */
    T create(Context context);

    /** True: create() runs on the main thread; false: on createExecutor(). */
    boolean callCreateOnMainThread();

    /** True: StartupManager.await() blocks until create() has returned. */
    boolean waitOnMainThread();

    Executor createExecutor();

    /** Tasks this one depends on; may be null. (The stand-in runs tasks in the order added.) */
    List<Class<? extends Startup<?>>> dependencies();
}
