/*
 * Holds activity_test's label and three buttons, looked up by id at construction. A missing id
 * fails construction with NullPointerException.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import binding.BaseBinding
import com.galveria.vrplay.R

/** Data binding of activity_test. */
class ActivityTestBinding(root: View) : BaseBinding(root) {
    @JvmField val tvLabel: TextView = root.findViewById(R.id.tv_label)
    @JvmField val tvButton: Button = root.findViewById(R.id.tv_button)
    @JvmField val tvButton2: Button = root.findViewById(R.id.tv_button2)
    @JvmField val tvButton3: Button = root.findViewById(R.id.tv_button3)
}
