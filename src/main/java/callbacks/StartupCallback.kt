package callbacks

import com.blankj.utilcode.util.CrashUtils
import com.galveria.vrplay.common.startup.BuglyStartup

/**
 * The crash listener that BuglyStartup hands to CrashUtils: the crash is logged.
 */
class StartupCallback(private val kind: Int) : CrashUtils.OnCrashListener {

    override fun onCrash(crashInfo: CrashUtils.CrashInfo) = BuglyStartup.logCrashCallback(crashInfo)
}
