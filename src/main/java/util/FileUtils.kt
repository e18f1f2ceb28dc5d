package util

/** The app's path helpers, under the name some callers import: one class, util.PathUtils. */
typealias FileUtils = PathUtils
