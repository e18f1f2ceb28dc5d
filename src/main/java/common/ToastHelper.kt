package common

/** The app's toasts, under the name some callers import: one class, util.ToastUtils. */
typealias ToastHelper = util.ToastUtils
