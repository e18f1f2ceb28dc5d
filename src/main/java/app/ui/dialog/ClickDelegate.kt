/*
 * Forwards each click, with the clicked view, unchanged to the wrapped delegate listener for any
 * value of kind.
 */
package app.ui.dialog

import android.view.View

class ClickDelegate(val delegate: View.OnClickListener, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> this.delegate.onClick(v)
            1 -> this.delegate.onClick(v)
            2 -> this.delegate.onClick(v)
            else -> this.delegate.onClick(v)
        }
    }
}
