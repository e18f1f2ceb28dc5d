package dialog

/** A dialog button that dismisses its dialog, under the name some callers import: one class, DialogClickListener. */
typealias DismissAction = app.ui.dialog.DialogClickListener
