/*
 * Handles dialog and list clicks chosen by kind, casting target and owner to the types that kind
 * needs. Kind 0 takes a Context and a LoadingDialogHelper, opens network settings through
 * NetworkDialogHelper and then dismisses the dialog. Any other kind takes a RecyclerView view
 * holder and a FocusAdapter, and passes the click on to the adapter's item click listener.
 */
package app.ui.dialog

import app.focus.FocusAdapter
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ItemViewHolder

class DialogActionListener(
    val target: Any,
    val kind: Int,
    val owner: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val context = target as Context
                val dialogUtil = owner as LoadingDialogHelper
                NetworkDialogHelper.openNetworkSettings(context)
                dialogUtil.dismiss()
            }
            else -> {
                val viewHolder = target as ItemViewHolder
                val focusAdapter = owner as FocusAdapter
                val position = viewHolder.bindingAdapterPosition
                // -1 means the holder currently has no adapter position, for example while it is
                // being removed, so such clicks are dropped; a null item click listener drops them
                // too.
                if (position != -1) {
                    val clickedView = v!!
                    focusAdapter.onItemClickListener?.onItemClick(focusAdapter, clickedView, position)
                }
            }
        }
    }
}
