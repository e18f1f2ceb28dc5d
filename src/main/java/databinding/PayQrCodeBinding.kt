/*
 * Inflates pay_qr_code through inflate, which always hands its view to bind. bind casts the root
 * to FrameLayout and finds the six child views by id, in constructor order. The private
 * constructor keeps these two functions as the only way to build a binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import binding.requiredView
import com.galveria.vrplay.R
import com.hjq.shape.view.ShapeTextView

/** View binding of pay_qr_code, the order QR dialog. */
class PayQrCodeBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val btnCancel: ShapeTextView,
    @JvmField val btnRetry: ShapeTextView,
    @JvmField val cardStatus: CardView,
    @JvmField val ivQrCode: ImageView,
    @JvmField val tvHint: TextView,
    @JvmField val tvStatus: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true, the inflater returns parent instead of the new layout, so bind
         * would cast parent to FrameLayout.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.pay_qr_code, parent, attachToParent))

        /**
         * btnCancel and btnRetry are both ShapeTextView, so exchanging their two ids here would
         * still compile and bind each button to the other field.
         */
        @JvmStatic
        fun bind(root: View) = PayQrCodeBinding(
            root as FrameLayout, root.requiredView(R.id.btn_cancel), root.requiredView(R.id.btn_retry),
            root.requiredView(R.id.card_status), root.requiredView(R.id.iv_qr_code), root.requiredView(R.id.tv_hint),
            root.requiredView(R.id.tv_status)
        )
    }
}
