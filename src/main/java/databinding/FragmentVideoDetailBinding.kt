/*
 * Holds the video detail page's views as the caller passes them and adds names by place for the
 * preview listener. thumbView, topView and leftView are getters that read ivPreviewLarge, btnPlay
 * and clPreviewLarge on every call, while loadingView is a field set once from progressBar. The
 * constructor parameters never change, so both kinds always name the same views. The typealias
 * below makes FragmentVideoDetailBinding this same class.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter4.recycleview.TVScrollView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView

/**
 * View binding of fragment_video_detail (FragmentVideoDetailBinding, VideoDetailBinding to the playback
 * listener), built by VideoDetailFragment.createBinding. The preview
 * listener names some views by their place: thumbView the large still, topView the view above the
 * preview list (the play button), leftView the large preview area; loadingView is the spinner.
 */
class VideoDetailBinding(
    private val rootView: ConstraintLayout,
    @JvmField val btnPlay: DownloadProgressButton,
    @JvmField val clPreviewLarge: ConstraintLayout,
    @JvmField val controller: PlayerControlView,
    @JvmField val ivHeaderPreview: ImageView,
    @JvmField val ivPreviewLarge: ImageView,
    @JvmField val ivReturn: ImageView,
    @JvmField val llNoPreview: LinearLayout,
    @JvmField val playerView: PlayerView,
    @JvmField val progressBar: ProgressBar,
    @JvmField val rvList: FocusRecyclerView,
    @JvmField val svContent: TVScrollView,
    @JvmField val tvDate: TextView,
    @JvmField val tvDesc: TextView,
    @JvmField val tvHeaderDesc: TextView,
    @JvmField val tvSize: TextView,
    @JvmField val tvTitle: TextView,
    @JvmField val tvType: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    val thumbView: ImageView get() = ivPreviewLarge

    /**
     * Typed as View, so code using topView sees btnPlay only as a View and not as a
     * DownloadProgressButton.
     */
    val topView: View get() = btnPlay

    val leftView: View get() = clPreviewLarge

    @JvmField val loadingView = progressBar
}

/** The binding under its layout's name, as VideoDetailFragment names it. */
typealias FragmentVideoDetailBinding = VideoDetailBinding
