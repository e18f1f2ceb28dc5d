package dialog

/** The app's dialog, under the name some callers import: one class, LoadingDialogHelper. */
typealias ConfirmDialog = app.ui.dialog.LoadingDialogHelper
