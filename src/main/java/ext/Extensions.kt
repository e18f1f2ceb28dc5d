package ext

/** The shop pages' navigation helpers, under the name some callers import: one class, ext.AppUtils. */
typealias Extensions = AppUtils
