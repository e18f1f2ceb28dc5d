/*
 * Holds views found by the caller: the QR image, its caption and a ShapeFrameLayout cover. getRoot
 * returns the ConstraintLayout passed first.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.hjq.shape.layout.ShapeFrameLayout

/** View binding of fragment_qr_code, the QR login page. */
class FragmentQrCodeBinding(
    private val rootView: ConstraintLayout,
    @JvmField val flCover: ShapeFrameLayout,
    @JvmField val ivQrCode: ImageView,
    @JvmField val tvQrCodeText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
