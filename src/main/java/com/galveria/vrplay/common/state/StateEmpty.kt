/*
 * Builds the empty-data page by inflating the state_empty layout, checking that its image and text
 * children exist, and binding them. Nothing on the views is changed afterwards.
 */
package com.galveria.vrplay.common.state

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.LayoutRes
import com.zy.multistatepage.MultiStateContainer
import databinding.StateEmptyBinding
import com.zy.multistatepage.MultiState

class StateEmpty : MultiState() {
    private lateinit var mBinding: StateEmptyBinding
    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater,
        container: MultiStateContainer
    ): View {
        // attachToRoot is false, so the view is only returned here and is not added to the
        // container by this call.
        val view = inflater.inflate(LayoutRes.state_empty, container, false)
        val iv_box = ViewBindings.findChildViewById<ImageView>(view, IdRes.iv_box)
        val tv_text = ViewBindings.findChildViewById<TextView>(view, IdRes.tv_text)
        // When both views are missing, the message names iv_box, since it is tested first.
        if (iv_box == null || tv_text == null) {
            val missingId = view.resources.getResourceName(
                if (iv_box == null) IdRes.iv_box else IdRes.tv_text
            )
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // Throws ClassCastException if the layout's root is not a ConstraintLayout.
        val constraintLayout = view as ConstraintLayout
        mBinding = StateEmptyBinding.bind(view)
        return constraintLayout
    }

    override fun onViewCreated(view: View) {
    }
}
