package util

/** An installed app's package, name, icon and version, as blankj AppUtils reads them. */
typealias InstalledApp = com.blankj.utilcode.util.AppUtils.AppInfo
