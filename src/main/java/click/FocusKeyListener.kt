package click

/** The shared key listener, under the name some callers import: one class, app.click.FocusKeyListener. */
typealias FocusKeyListener = app.click.FocusKeyListener
