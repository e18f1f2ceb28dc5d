/*
 * Holds the login page's root and four views. The constructor is public and there is no inflate or
 * bind, so callers build it from views they have already found.
 */
package binding

import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.hjq.shape.view.ShapeTextView

/** View binding of fragment_text_input, the e-mail and password login page. */
class TextInputBinding(
    private val rootView: ConstraintLayout,
    @JvmField val etEmail: EditText,
    @JvmField val etPassword: EditText,
    @JvmField val tvForgetPassword: TextView,
    @JvmField val tvLogin: ShapeTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
