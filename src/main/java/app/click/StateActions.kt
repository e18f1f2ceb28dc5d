/*
 * Single-method listener types for the screens' error, no-network and not-logged-in states. As fun
 * interfaces they accept Kotlin lambdas, and each state has its own type so the callbacks cannot
 * be mixed up.
 */
package app.click

/** The home pages' error state: retry and the key events of its button. */
fun interface HomeRetryAction {
    fun onAction()
}

/** The home pages' no-network state: connect and the key events of its button. */
fun interface NetRetryAction {
    fun onAction()
}

/** The error state: retry and the key events of its button. */
fun interface StateRetryAction {
    fun onAction()
}

/** The no-network state: connect and the key events of its button. */
fun interface StateNetRetryAction {
    fun onAction()
}

/** The not-logged-in state: log in and the key events of its button. */
fun interface NotLoginAction {
    fun onAction()
}
