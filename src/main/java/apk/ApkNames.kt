package apk

/** The APK file names, under the name some callers import: one class, util.ApkNames. */
typealias ApkNames = util.ApkNames
