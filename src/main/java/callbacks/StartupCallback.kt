/*
 * Two small callbacks. StartupCallback hands every crash that CrashUtils reports to a static
 * logging method of the startup class, and MessageCallback declines every message.
 */
package callbacks

import com.blankj.utilcode.util.CrashUtils
import com.galveria.vrplay.common.startup.BuglyStartup

/**
 * The crash listener that BuglyStartup hands to CrashUtils: the crash is logged.
 */
class StartupCallback(private val kind: Int) : CrashUtils.OnCrashListener {

    override fun onCrash(crashInfo: CrashUtils.CrashInfo) = BuglyStartup.logCrashCallback(crashInfo)
}

/**
 * The handler callback of a [app.property.ValueHolder] of kind 4: it handles no message itself.
 */
class MessageCallback(private val target: Any, private val kind: Int) : android.os.Handler.Callback {

    /**
     * Returning false lets the Handler fall through to its own handleMessage.
     */
    override fun handleMessage(msg: android.os.Message) = false
}
