package tools

/** The app's helpers, under the name some callers import: one class, util.AppLauncher. */
typealias AppLauncher = util.AppLauncher
