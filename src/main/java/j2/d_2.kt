package j2

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/** A pager page's holder: the container its fragment's view goes into. */
class d_2(container: FrameLayout) : RecyclerView.ViewHolder(container)
