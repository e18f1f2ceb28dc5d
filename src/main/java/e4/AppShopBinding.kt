/*
 * Holds views the caller passed in, except the page host. contentContainer is not stored: each
 * read searches the root's tree for fv_list, so it returns whatever view the layout holds at that
 * moment. getRoot is typed as View.
 */
package e4

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.hjq.shape.layout.ShapeConstraintLayout

/** View binding of fragment_app_shop: the account row, the menu list and the pages' host (fv_list). */
class AppShopBinding(
    private val rootView: ShapeConstraintLayout,
    @JvmField val cvCompleteAccount: CardView,
    @JvmField val ivAvatar: ImageView,
    @JvmField val llUserinfo: LinearLayout,
    @JvmField val rvList: FocusRecyclerView,
    @JvmField val tvUsername: TextView,
) : ViewBinding {
    /** fv_list, the NavHostFragment's container that shows the menu's pages. */
    val contentContainer: FragmentContainerView get() = rootView.findViewById(R.id.fv_list)

    override fun getRoot(): View = rootView
}
