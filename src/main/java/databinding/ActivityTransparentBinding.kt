package databinding

import android.view.View
import binding.BaseBinding

/** Data binding of activity_transparent: the root only. */
class ActivityTransparentBinding(root: View) : BaseBinding(root)
