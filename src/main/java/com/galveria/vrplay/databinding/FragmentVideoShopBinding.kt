/*
 * Wraps the inflated video shop layout and hands its menu list, account row views and completion
 * view to callers as fields. inflate inflates the layout and passes the result to bind, which
 * looks each child up by id once and keeps it. recyclerView is the same object as rvList, so both
 * names reach one list.
 */
package com.galveria.vrplay.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.hjq.shape.layout.ShapeConstraintLayout

/** View binding of fragment_video_shop: the menu column with the account row, and the content host. */
class FragmentVideoShopBinding private constructor(
    private val rootView: ShapeConstraintLayout,
    @JvmField val rvList: FocusRecyclerView,
    @JvmField val llUserinfo: LinearLayout,
    @JvmField val ivAvatar: ImageView,
    @JvmField val tvUsername: TextView,
    @JvmField val cvCompleteAccount: View,
) : ViewBinding {
    /** The menu list, as the key listener names it. */
    @JvmField val recyclerView = rvList

    override fun getRoot() = rootView

    companion object {
        /**
         * By default there is no parent and no attaching, so the caller adds the root itself. When
         * a parent is given, LayoutInflater uses it to build the root's layout params.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_video_shop, parent, attachToParent))

        /**
         * The root is cast with as, so a layout whose root is not a ShapeConstraintLayout throws
         * ClassCastException before any child is looked up.
         */
        @JvmStatic
        fun bind(root: View) = FragmentVideoShopBinding(
            root as ShapeConstraintLayout, root.requiredView(R.id.rv_list), root.requiredView(R.id.ll_userinfo),
            root.requiredView(R.id.iv_avatar), root.requiredView(R.id.tv_username), root.requiredView(R.id.cv_complete_account)
        )
    }
}
