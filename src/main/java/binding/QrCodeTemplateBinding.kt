/*
 * View binding for the account QR dialog. inflate inflates fragment_account_management and hands
 * the root to bind, which looks up each required view by id and builds the binding through the
 * private constructor.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.galveria.vrplay.R

/** View binding of fragment_account_management, the account QR dialog (complete or manage the account). */
class QrCodeTemplateBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val closeButton: View,
    @JvmField val titleText: TextView,
    @JvmField val qrContainer: View,
    @JvmField val qrImage: ImageView,
    @JvmField val scanOrInputText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * JvmOverloads also gives Java callers inflate(inflater) and inflate(inflater, parent); by
         * default the view is not attached to parent.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_account_management, parent, attachToParent))

        @JvmStatic
        fun bind(root: View) = QrCodeTemplateBinding(
            root as FrameLayout, root.requiredView(R.id.close_button), root.requiredView(R.id.title_text),
            root.requiredView(R.id.qr_container), root.requiredView(R.id.qr_image),
            root.requiredView(R.id.scan_or_input_text)
        )
    }
}
