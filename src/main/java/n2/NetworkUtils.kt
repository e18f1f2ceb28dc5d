package n2

/** The app's network checks, under the name some callers import: one class, util.NetworkUtils. */
typealias NetworkUtils = util.NetworkUtils
