/*
 * Holds the views of the app detail layout, all passed in by the caller; the class looks none of
 * them up itself. Several fields are second names for one view. stateButton and downloadButton are
 * both btnUpdate, loadingView is progressBar, and previewImage and placeholder are both
 * ivPreviewLarge. Each alias is set once from a constructor parameter that never changes, so a
 * change made through any name shows on the same widget.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.recycleview.TVScrollView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView

/** View binding of fragment_app_detail; AppDetailFragment.createBinding looks its views up. */
class AppDetailBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnUpdate: DownloadProgressButton,
    @JvmField val clHeader: ConstraintLayout,
    @JvmField val clPreviewLarge: ConstraintLayout,
    @JvmField val controller: PlayerControlView,
    @JvmField val cvOpen: CardView,
    @JvmField val ivHeaderPreview: ImageView,
    @JvmField val ivPreviewLarge: ImageView,
    @JvmField val ivReturn: ImageView,
    @JvmField val llNoPreview: LinearLayout,
    @JvmField val playerView: PlayerView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val rvList: FocusRecyclerView,
    @JvmField val svContent: TVScrollView,
    @JvmField val tvDesc: TextView,
    @JvmField val tvHeaderLabel: TextView,
    @JvmField val tvHintDesc: TextView,
    @JvmField val tvHintLog: TextView,
    @JvmField val tvLog: TextView,
    @JvmField val tvMoreDetail: TextView,
    @JvmField val tvRates: TextView,
    @JvmField val tvSize: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvType: TextView,
    @JvmField val tvVer: TextView,
) : ViewBinding {
    /** The download button, as the listeners name it. */
    @JvmField val stateButton = btnUpdate
    /**
     * This is the same DownloadProgressButton as stateButton, so progress or text set through
     * either name shows on one button.
     */
    @JvmField val downloadButton = btnUpdate

    /** The video preview's loading indicator. */
    @JvmField val loadingView = progressBar

    /** The large preview image, the view left of the preview list. */
    @JvmField val previewImage = ivPreviewLarge
    /**
     * Declared as View, so callers reach only View methods through it, though it holds the same
     * ImageView as previewImage.
     */
    @JvmField val placeholder: View = ivPreviewLarge

    /**
     * Returns the ConstraintLayout passed first to the constructor.
     */
    override fun getRoot() = rootView
}
