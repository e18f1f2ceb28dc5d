/*
 * Inflates item_app_management and binds its row views. inflate always goes through bind, and the
 * private constructor leaves these two as the only entry points.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R

/** View binding of item_app_management, the row of an app with its action button. */
class ItemAppBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val image: ImageView,
    @JvmField val title: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val badge: ImageView,
    @JvmField val rating: TextView,
    @JvmField val card: CardView,
    @JvmField val labelText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.item_app_management, parent, attachToParent))

        /**
         * The field names differ from the ids: subtitle is tv_labels, badge is iv_rates, rating is
         * tv_rates, card is cv_btn and labelText is tv_btn. title, subtitle, rating and labelText
         * are all TextViews, so swapping two of their ids here would still compile but bind the
         * wrong view.
         */
        @JvmStatic
        fun bind(root: View) = ItemAppBinding(
            root as LinearLayout, root.requiredView(R.id.iv_app), root.requiredView(R.id.tv_name),
            root.requiredView(R.id.tv_labels), root.requiredView(R.id.iv_rates), root.requiredView(R.id.tv_rates),
            root.requiredView(R.id.cv_btn), root.requiredView(R.id.tv_btn)
        )
    }
}
