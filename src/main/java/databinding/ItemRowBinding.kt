/*
 * Each factory passes its layout and two ids to the private inflate, which builds the row and
 * finds both ids in the new root with requiredView. b, c and d are typed only as View, so the
 * binding makes no cast, and any root or child type fits.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R

/**
 * View binding of the small rows, one class for four layouts as the code reads them: b is the
 * root, c and d the two bound views.
 * - O: item_menu, c the icon, d the name;
 * - P: item_preview, c the play badge (a CardView), d the image;
 * - Q: item_section, c the header (a ShapeConstraintLayout), d the title;
 * - sysApp: item_sys_app, c the icon, d the name.
 */
class ItemRowBinding private constructor(
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
) : ViewBinding {
    override fun getRoot() = b

    companion object {
        @JvmStatic
        fun O(inflater: LayoutInflater, parent: ViewGroup?) = inflate(inflater, parent, R.layout.item_menu, R.id.iv_icon, R.id.tv_name)

        @JvmStatic
        fun P(inflater: LayoutInflater, parent: ViewGroup?) = inflate(inflater, parent, R.layout.item_preview, R.id.cv_play, R.id.iv_preview)

        @JvmStatic
        fun Q(inflater: LayoutInflater, parent: ViewGroup?) = inflate(inflater, parent, R.layout.item_section, R.id.cl_section, R.id.tv_title)

        /**
         * sysApp looks up the same two ids as O, iv_icon and tv_name, but in the item_sys_app
         * layout.
         */
        @JvmStatic
        fun sysApp(inflater: LayoutInflater, parent: ViewGroup?) = inflate(inflater, parent, R.layout.item_sys_app, R.id.iv_icon, R.id.tv_name)

        private fun inflate(inflater: LayoutInflater, parent: ViewGroup?, layout: Int, cId: Int, dId: Int): ItemRowBinding {
            // attachToParent is fixed at false, so inflate returns the new layout itself. When
            // parent is not null, it only supplies the layout params.
            val root = inflater.inflate(layout, parent, false)
            return ItemRowBinding(root, root.requiredView(cId), root.requiredView(dId))
        }
    }
}
