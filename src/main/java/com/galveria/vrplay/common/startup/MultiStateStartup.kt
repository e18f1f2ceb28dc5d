/*
 * Sets the global MultiStatePage configuration once at startup. It supplies the error state text
 * with the app's state_error mipmap icon, the empty state text with state_empty, the loading text,
 * and a final 0L argument. It runs off the main thread while the main thread waits.
 */
package com.galveria.vrplay.common.startup

import android.content.Context
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.galveria.vrplay.R.mipmap as StateIcons
import com.zy.multistatepage.MultiStateConfig
import com.zy.multistatepage.MultiStatePage
import java.util.concurrent.Executor

class MultiStateStartup : AndroidStartup<Boolean>() {

    override fun createExecutor(): Executor {
        return super.createExecutor()
    }

    override fun create(context: Context): Boolean {
        // StateIcons is an import alias for the app's R.mipmap resources.
        val stateError = StateIcons.state_error
        val stateEmpty = StateIcons.state_empty
        MultiStatePage.config(MultiStateConfig(
            "哎呀,出错了",
            stateError,
            "这里什么都没有",
            stateEmpty,
            "loading...",
            0L
        ))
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
