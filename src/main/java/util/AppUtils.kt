package util

/** The app's helpers, under the name some callers import: one class, util.AppLauncher. */
typealias AppUtils = AppLauncher
