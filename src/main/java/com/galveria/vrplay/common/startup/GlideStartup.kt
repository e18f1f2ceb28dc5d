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

        val builder = GlideBuilder()
        // Generated modules are looked up outside the lock.
        val module = Glide.getAnnotationGeneratedGlideModules(context)
        // The lock on the Glide class covers both teardown and init. An existing instance is torn
        // down first, so running this again replaces it.
        synchronized(Glide::class.java) {
            if (Glide.glide != null) {
                Glide.tearDown()
            }
            Glide.initializeGlide(context, builder, module)
        }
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
