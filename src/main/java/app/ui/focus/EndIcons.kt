/*
 * Three holders, each driving one icon view of a text field. ClearableInput sets visibility from
 * focus and text, ItemHolder keeps focus and popup flags and opens or closes the drop-down, and
 * PasswordToggleHolder marks its icon from the field's transformation.
 */
package app.ui.focus

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText

// Material text fields' end icons, as the merged dispatchers drive them.

/** The clear-text icon: shown while the focused field has text; a click clears it. */
class ClearableInput(@JvmField val editText: EditText?, private val iconView: View) {
    /**
     * False when editText is null or unfocused; a focused field is also false while its text is
     * null or empty.
     */
    fun shouldShowClearIcon() = editText?.hasFocus() == true && !editText.text.isNullOrEmpty()

    fun setClearIconVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
        iconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setActive(active: Boolean) = setClearIconVisible(active)

    fun onTextCleared() = setClearIconVisible(false)
}

/** The drop-down icon of an exposed menu: toggles the popup of its text view. */
class ItemHolder(@JvmField val textView: AutoCompleteTextView, @JvmField val iconView: View) {
    @JvmField var focused = false
    @JvmField var popupShowing = false
    @JvmField var showPending = false
    val editText get() = textView

    fun setChecked(checked: Boolean) {
        iconView.isActivated = checked
    }

    fun updateState() {
        // Selection copies focused only when this is called; changing focused alone does not
        // update the icon.
        iconView.isSelected = focused
    }

    fun setPopupShowing(showing: Boolean) {
        // popupShowing is set after the call whether or not the drop-down actually appeared.
        if (showing) textView.showDropDown() else textView.dismissDropDown()
        popupShowing = showing
    }

    /**
     * Toggles from the stored flag, not from the view: with popupShowing false, it opens the
     * drop-down and sets the flag to true.
     */
    fun performAction() = setPopupShowing(!popupShowing)
}

/** The password-visibility icon. */
class PasswordToggleHolder(@JvmField val editText: EditText?, private val iconView: View) {
    fun onToggled() {
        // A null transformation method means the text is shown in plain form, so the icon is
        // activated while the password is visible.
        iconView.isActivated = editText?.transformationMethod == null
    }
}
