/*
 * Relays trailing load-state callbacks to a fragment. A fresh load and a retry both call the same
 * getDataList, so the two are handled alike. bind returns the view it is given, unchanged.
 */
package ui

import android.view.View
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.galveria.vrplay.module.videoshop.fragment.VideoContent2Fragment

/**
 * Kind 13: the load-more listener of a VideoContent2Fragment ([target]), which loads its next page,
 * also on retry after a failed page.
 */
class ViewController(private val target: Any, val kind: Int) : TrailingLoadStateAdapter.OnTrailingListener {
    /**
     * target is cast on every call, so any target other than a VideoContent2Fragment throws
     * ClassCastException, whatever kind holds.
     */
    override fun onLoad() {
        (target as VideoContent2Fragment).getDataList()
    }

    override fun onFailRetry() {
        (target as VideoContent2Fragment).getDataList()
    }

    companion object {
        /** Binds the included no-content view (view_no_content) of a list page. */
        @JvmStatic
        fun bind(view: View): View = view
    }
}
