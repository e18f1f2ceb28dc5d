/*
 * Records, as a weak reference, the view that takes focus whenever that view lies inside the
 * fragment's view.
 */
package listener

import android.view.View
import android.view.ViewTreeObserver
import com.galveria.vrplay.base.BaseFocusFragment
import java.lang.ref.WeakReference

/**
 * Remembers in the fragment's lastFocusedView the last view inside the fragment that took focus.
 */
class FocusChangeListener(private val fragment: BaseFocusFragment<*>) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val root = fragment.view ?: return
        // Walks newFocus up its parent chain; focus outside the fragment, or a null newFocus,
        // leaves the stored view unchanged.
        if (generateSequence(newFocus) { it.parent as? View }.any { it === root }) {
            fragment.lastFocusedView = WeakReference(newFocus)
        }
    }
}
