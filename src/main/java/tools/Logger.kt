package tools

/** The app's log calls, under the name some callers import: one class, util.Logger. */
typealias Logger = util.Logger
