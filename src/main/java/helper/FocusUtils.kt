package helper

/** The edge feedback of the D-pad lists, under the name some callers import: one class, util.FocusUtils. */
typealias FocusUtils = util.FocusUtils
