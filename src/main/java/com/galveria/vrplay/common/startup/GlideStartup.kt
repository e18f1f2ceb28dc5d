/*
 * Initializes Glide with a default GlideBuilder at startup, running off the main thread while the
 * main thread waits, with no dependencies on other startups.
 */
package com.galveria.vrplay.common.startup

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import java.util.concurrent.Executor

/**
 * 图片加载
 */
class GlideStartup : AndroidStartup<Boolean>() {

    override fun createExecutor(): Executor {
        return super.createExecutor()
    }

    override fun create(context: Context): Boolean {

        // No option is set on the builder, so Glide runs with its defaults.
        val builder = GlideBuilder()
        // An existing instance is torn down first, so running this again replaces it.
        Glide.init(context, builder)
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }

    override fun dependencies(): MutableList<Class<out Startup<*>>>? {
        return null
    }
}
