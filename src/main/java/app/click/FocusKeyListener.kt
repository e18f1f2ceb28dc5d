/*
 * One OnKeyListener serves several screens and picks its behaviour by kind. Only kind 10 is
 * handled; every other kind returns false.
 */
package app.click

import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.galveria.vrplay.IdRes
import focus.FocusEdgeListener

/**
 * Shared key listener: [kind] selects how keys on the view are handled for [target]; false leaves a
 * key to the default focus search.
 */
class FocusKeyListener(private val target: Any, private val kind: Int) : View.OnKeyListener {

    /**
     * Kind 10 consumes only a DPAD_UP key-down on et_email, and only when the parent fragment's
     * focus view takes focus. target must be a Fragment, and a failed requestFocus returns false.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean = when (kind) {
        // The text fields of the password page: up from the e-mail field goes back to the login
        // dialog's tab, the way down on a tab goes into the page.
        10 -> event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && v.id == IdRes.et_email &&
            ((target as Fragment).parentFragment as? FocusEdgeListener)?.getFocusView()?.requestFocus() == true
        else -> false
    }
}
