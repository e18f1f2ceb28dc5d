/*
 * Exposes ViewCompat helpers under short names. b1_2 holds a weak-keyed map from views to their
 * property animators and looks up a view's window insets controller, p2_2 aliases the controller
 * type, and p0_2 reads a view's z depth.
 */
package androidx.core.view

import android.view.View
import java.util.WeakHashMap

/** ViewCompat's helpers under the names the merged comparator and FocusRunnable call; a is the view-to-animator map (ViewCompat's own is private). */
object b1_2 {
    /**
     * The weak keys let a view be garbage-collected once nothing else refers to it, and its
     * animator entry goes with it.
     */
    @JvmField
    val a = WeakHashMap<View, ViewPropertyAnimatorCompat>()

    /** The window insets controller of [view]'s window (FocusRunnable mode 1). */
    @JvmStatic
    fun j(view: View): WindowInsetsControllerCompat? = ViewCompat.getWindowInsetsController(view)
}

/** The window insets controller, as FocusRunnable names it. */
typealias p2_2 = WindowInsetsControllerCompat

/** ViewCompat's depth of a view, under the name the comparator calls. */
object p0_2 {
    @JvmStatic
    fun m(view: View): Float = ViewCompat.getZ(view)
}
