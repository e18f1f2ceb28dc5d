/*
 * A Runnable that casts target to DrawerDragCallback and picks the drawer layout's left or right
 * drag-callback field by the callback's gravity. It then uses privateField and callPrivate to
 * invoke that callback's peekDrawer.
 */
package androidx.activity

import android.view.Gravity
import app.drawer.DrawerDragCallback
import util.callPrivate
import util.privateField

/**
 * DrawerDragCallback's peek runnable (kind 7): the drawer layout's own drag callback for
 * the same edge peeks the drawer (its peekDrawer is package-private, so it is reached by name).
 */
class i(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val callback = target as DrawerDragCallback
        // Any gravity other than Gravity.LEFT selects mRightCallback.
        val edge = if (callback.gravity == Gravity.LEFT) "mLeftCallback" else "mRightCallback"
        callback.drawerLayout.privateField<Any>(edge).callPrivate("peekDrawer")
    }
}
