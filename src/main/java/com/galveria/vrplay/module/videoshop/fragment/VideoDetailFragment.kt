/*
 * Shows one video's detail page, picked by the "id" argument. setupViews asks the view model for
 * the detail, then fills the cover, texts and price button, and lists the previews. The first
 * preview fills the large area, either as an image or as a stream played by an ExoPlayer that
 * playVideo builds and onDestroy releases. highlightPosition keeps one preview selected; clicks,
 * the list's focus listener through highlightItem, and the first load all go through
 * changeHighLight. The fragment's root is a multi-state container around the bound layout, which
 * switches to an empty state when no detail comes back.
 */
package com.galveria.vrplay.module.videoshop.fragment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.recycleview.TVScrollView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.galveria.vrplay.module.appshop.fragment.PlaybackStateListener
import com.galveria.vrplay.module.videoshop.model.VideoDetailVO
import com.galveria.vrplay.module.videoshop.model.VideoPreviewContent
import com.galveria.vrplay.module.videoshop.viewmodel.VideoDetailVM
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.zy.multistatepage.MultiStateContainer
import databinding.FragmentVideoDetailBinding
import listing.PreviewListAdapter
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.account.PayInfo
import util.Logger
import util.isNull
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import datasource.HttpDataSourceFactory
import focus.FocusEdgeListener
import downloadtask.DownloadRegistry
import util.PathUtils
import ui.MultiStateUtils
import com.galveria.vrplay.module.appshop.fragment.AppShopFragment

/** The app shop's current menu row, as this page reads it. */
private val AppShopFragment.currentItemView get() = getCurrentItemView()

/**
 * The view model, adapter, video list, highlight index and player are fields of the fragment, so
 * they outlive a destroyed and rebuilt view until onDestroy.
 */
class VideoDetailFragment : BaseFocusFragment<FragmentVideoDetailBinding>(), FocusEdgeListener {

    // Assigned in onCreateView, so reading it earlier throws; setupViews reads its current state
    // and shows the empty state on it.
    private lateinit var multiState: MultiStateContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class builds the bound view here; the !! throws if it returns null.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        multiState = MultiStateUtils.wrap(view)
        // The fragment's root view is the wrapper, not binding.root, so state switches cover the
        // whole page.
        return multiState
    }

    private val viewModel by viewModels<VideoDetailVM>()
    val previewAdapter = PreviewListAdapter(3)
    private val videoList = ArrayList<VideoDetailVO>()
    // Adapter index of the selected preview, or RecyclerView.NO_POSITION (-1) before the first
    // highlight.
    var highlightPosition = RecyclerView.NO_POSITION
    // Null until playVideo builds one; playVideo releases a previous player before replacing it,
    // and onDestroy releases it and nulls it.
    var player : ExoPlayer? = null

    init {
        // With PREVENT_WHEN_EMPTY, the RecyclerView holds back restoring its saved scroll state
        // until the adapter has items, so a restore before the previews load is not lost.
        previewAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    // Runs once per fragment, after any view teardown, so playback can continue between
    // onDestroyView and here.
    override fun onDestroy() {

        player?.release()
        player = null
        //取消所有下载任务
        videoList.forEach {
            // For each video in videoList, the download file is rebuilt from its id and videoFile
            // under the download directory, and that file goes to the cancel call with the task
            // id.
            val taskId = it.getTaskId()
            val filePath = PathUtils.buildPath(it.id, it.videoFile)
            DownloadRegistry.manager.cancelTask(taskId ,  PathUtils.resolveFile(PathUtils.downloadDir(),filePath))
        }

        super.onDestroy()

    }
    // Only logs; the player is not released with the view.
    override fun onDestroyView() {
        Logger.log(Log.DEBUG, "VideoDetailFragment", "onDestroyView")
        super.onDestroyView()
    }

    // Builds the binding by hand and fails fast with the missing view's resource name instead of a
    // null field later.
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentVideoDetailBinding {
        val root = inflater.inflate(R.layout.fragment_video_detail, container, false)
        // 依次查找子视图，缺少任何一个时抛出异常并带上缺少的 ID
        var missingId = R.id.btn_play
        run {
            // Views checked but not kept (header, hint texts, more-detail) are still required: a
            // missing one also ends the run block early.
            val btnPlay = ViewBindings.findChildViewById<DownloadProgressButton>(root, missingId) ?: return@run
            missingId = R.id.cl_header
            ViewBindings.findChildViewById<ConstraintLayout>(root, missingId) ?: return@run
            missingId = R.id.cl_preview_large
            val clPreviewLarge = ViewBindings.findChildViewById<ConstraintLayout>(root, missingId) ?: return@run
            missingId = R.id.controller
            val controller = ViewBindings.findChildViewById<PlayerControlView>(root, missingId) ?: return@run
            missingId = R.id.cv_header_preview
            ViewBindings.findChildViewById<CardView>(root, missingId) ?: return@run
            missingId = R.id.iv_header_preview
            val ivHeaderPreview = ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@run
            missingId = R.id.iv_preview_large
            val ivPreviewLarge = ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@run
            missingId = R.id.iv_return
            val ivReturn = ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@run
            missingId = R.id.ll_no_preview
            val llNoPreview = ViewBindings.findChildViewById<LinearLayout>(root, missingId) ?: return@run
            missingId = R.id.player_view
            val playerView = ViewBindings.findChildViewById<PlayerView>(root, missingId) ?: return@run
            missingId = R.id.progress_bar
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(root, missingId) ?: return@run
            missingId = R.id.rv_list
            val rvList = ViewBindings.findChildViewById<FocusRecyclerView>(root, missingId) ?: return@run
            missingId = R.id.sv_content
            val svContent = ViewBindings.findChildViewById<TVScrollView>(root, missingId) ?: return@run
            missingId = R.id.tv_date
            val tvDate = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_desc
            val tvDesc = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_header_desc
            val tvHeaderDesc = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_hint_date
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_hint_desc
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_hint_no_preview
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_hint_size
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_hint_type
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_more_detail
            ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_size
            val tvSize = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_title
            val tvTitle = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            missingId = R.id.tv_type
            val tvType = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@run
            return FragmentVideoDetailBinding(
                root as ConstraintLayout,
                btnPlay,
                clPreviewLarge,
                controller,
                ivHeaderPreview,
                ivPreviewLarge,
                ivReturn,
                llNoPreview,
                playerView,
                progressBar,
                rvList,
                svContent,
                tvDate,
                tvDesc,
                tvHeaderDesc,
                tvSize,
                tvTitle,
                tvType
            )
        }
        // getResourceName gives the full "package:type/name" form, e.g.
        // "com.galveria.vrplay:id/tv_title".
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {

        binding.ivReturn.setOnClickListener(FragmentClickListener(this, 1))
        // Without an id, or when the network check returns false, nothing loads and no focus is
        // requested.
        val videoId = arguments?.getString("id")
        if (videoId!= null && NetworkDialogHelper.instance.checkNetwork(requireContext())){
            // 获取视频详情和播放信息
            val loadingDialog = LoadingDialogHelper(requireContext())
            loadingDialog.show(getString(R.string.loading))
            // The dialog can't be cancelled by the user, so every path in the coroutine below must
            // dismiss it.
            loadingDialog.dialog?.setCancelable(false)
            lifecycleScope.launch {
                // Runs inside lifecycleScope, so the load is cancelled with the fragment's
                // lifecycle and binding is touched only while the coroutine lives.
                val videoData = viewModel.getVideoData(videoId)
                if (!videoData.isNull()) {
                    // Safe after the isNull check above; data is the non-null detail from here on.
                    val data = videoData!!
                    binding.apply {
                        MultiStateUtils.loadImage(ivHeaderPreview, data.cover)
                        // Free videos (paid false or null) keep the button's existing text. A
                        // paid, unbought video shows its price, and its click listener is replaced
                        // by one that opens its order QR.
                        if (data.paid == true){
                            if (data.hasBought==true){
                                btnPlay.currentText = "播放"
                            }else{
                                btnPlay.currentText = data.regionPrice.toString()
                                btnPlay.setOnClickListener(BuyClickListener())
                            }
                        }
                        tvType.text = data.videoType
                        // fileSize is shown as its raw toString() text, with no unit formatting.
                        tvSize.text = data.fileSize.toString()
                        tvDate.text = data.putOnShelfTime
                        // When the basic info is null, the title, tags and description keep their
                        // layout text.
                        data.multiLanguageVideoBasicInfo?.let {
                            tvTitle.text = it.videoNames
                            // Tags are joined with a middle dot, e.g. ["VR", "Travel"] gives "VR ·
                            // Travel".
                            tvHeaderDesc.text = it.tags.joinToString(" · ")
                            tvDesc.text = it.videoIntroductions
                        }
                        // Covers both a null and an empty preview list; the list is then hidden
                        // and the large preview area is resized in pixels.
                        if (data.preview.isNullOrEmpty()) {
                            rvList.visibility = View.GONE
                            clPreviewLarge.apply{
                                // Assigning layoutParams back, not only editing them, makes the
                                // view request a new layout with the new size.
                                layoutParams= layoutParams.apply {
                                    width = 1255
                                    height = 520
                                }
                            }
                        }else{
                            rvList.layoutManager = CenterLayoutManager(requireContext(), LinearLayoutManager.VERTICAL)
                            rvList.adapter = previewAdapter
                            // The adapter is attached only when previews exist, so
                            // highlightPosition stays NO_POSITION for a video without them.
                            previewAdapter.setItems(data.preview)
                            previewAdapter.setOnItemClickListener { adapter, holder, position ->
                                changeHighLight(position)
                            }
                            // One VideoDetailListener object serves as both the focus listener and
                            // the key handler of the adapter.
                            previewAdapter.focusListener = VideoDetailListener(this@VideoDetailFragment).also { previewAdapter.keyHandler = it }
                        }
                        // 只根据第一个预览内容渲染大图区域
                        data.preview?.forEachIndexed { index, content ->
                            if (index == 0) {
                                // Only previewType 2 streams its hrImg; every other type shows its
                                // thumbImg as a still image.
                                if (content.previewType != 2) {
                                    showThumbnail()
                                    MultiStateUtils.loadImage(ivPreviewLarge, content.thumbImg)
                                } else {
                                    showPlayer()
                                    playVideo(content.hrImg)
                                }
                                // Selects index 0, the first preview, so the list starts with it
                                // marked as the one shown large.
                                changeHighLight(index)
                                // The no-preview hint is hidden, and the content and play button
                                // are shown, only when at least one preview exists.
                                llNoPreview.visibility =View.GONE
                                svContent.visibility = View.VISIBLE
                                btnPlay.visibility = View.VISIBLE
                                loadingDialog.dismiss()
                            }
                        }
                        // Also without previews, where the loop above never dismisses it.
                        loadingDialog.dismiss()
                    }
                } else {
                    loadingDialog.dismiss()
                    // A null detail swaps the whole page for the empty state.
                    multiState.show(StateEmpty::class.java, true){
                    }

                }
            }

            // This runs as soon as launch returns, not after the load ends, so it reads whatever
            // state the container has at that moment.
            if (NetworkDialogHelper.isSettingsFocused()) {
                when (multiState.currentState) {
                    is StateEmpty -> {
                        // In the empty state, focus goes back to the current menu item of the app
                        // shop and of the video shop, whichever is found.
                        NetworkDialogHelper.findAppShopFragment(true)?.currentItemView?.requestFocus()
                        NetworkDialogHelper.findVideoShopFragment(true)?.findCurrentItemView()?.requestFocus()
                    }

                    else -> {
                        binding.btnPlay.requestFocus()
                    }
                }
            }
        }

    }

    // Example: with item 0 selected and item 2 clicked, item 2 is marked, item 0 unmarked, both
    // rows redrawn, and highlightPosition becomes 2. Clicking 2 again only sets its flag again and
    // returns with no redraw.
    private fun changeHighLight(position: Int) {
        Logger.log(
            Log.DEBUG,
            "VideoDetailFragment",
            "changeHighLight" + " position=" + previewAdapter.getItem(position)
        )
        (previewAdapter.getItem(position) as VideoPreviewContent?)?.apply {
            isSelected = true
            // The return leaves changeHighLight itself, since apply is inline.
            if (highlightPosition == position) return
            if (highlightPosition != RecyclerView.NO_POSITION) {
                (previewAdapter.getItem(highlightPosition) as VideoPreviewContent?)?.apply {
                    isSelected = false
                }
            }
            previewAdapter.notifyItemChanged(position)
            // Redraws the previous row with its selection flag cleared before highlightPosition
            // moves on.
            previewAdapter.notifyItemChanged(highlightPosition)
            highlightPosition = position
        }

    }

    override fun getFirstFocusView(): View? {
        return null
    }

    override fun getLastFocusView(): View? {
        return null
    }

    override fun getFocusView(): View? {
        // Returns whatever lastFocusedView's get gives, so focus goes back to the last focused
        // view while it is still held.
        return lastFocusedView?.get()
    }

    // The reverse of showPlayer: only the large image stays visible, and the player is not
    // stopped.
    fun showThumbnail() {
        binding.apply {
            progressBar.visibility = View.GONE
            playerView.visibility = View.GONE
            controller.visibility = View.GONE
            ivPreviewLarge.visibility = View.VISIBLE
        }
    }
    fun playVideo(url: String?) {
        // A null or empty URL leaves any current player and source as they are.
        if (url.isNullOrEmpty()) return
        // The extension is the text after the last dot of the URL's path, without its query, e.g.
        // "path/index.m3u8?t=1" gives "m3u8". With no dot, lastIndexOf gives -1, so the whole path
        // is used and it falls through to the progressive source.
        val path = Uri.parse(url).path.orEmpty()
        val fileExtension = path.substring(path.lastIndexOf(".")+1)
        // A load of the rebuilt view replaces the player, so the one it had goes first.
        player?.release()
        // A new player is built on every call; its source is picked below by the URL's extension,
        // with DASH, HLS and SmoothStreaming factories, and a progressive source for anything
        // else.
        player = ExoPlayer.Builder(requireContext()).build() // 创建 ExoPlayer 实例

        // 创建媒体源
        val videoSource: MediaSource = when (fileExtension) {
            "mpd" -> DashMediaSource.Factory(
                HttpDataSourceFactory(2)
            ).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            "m3u8" -> HlsMediaSource.Factory(
                HttpDataSourceFactory(2)
            ).createMediaSource(MediaItem.fromUri(url))
            "ism", "isml" -> SsMediaSource.Factory(
                HttpDataSourceFactory(2)
            ).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            else -> {
                // Used for any other extension, including a URL whose path has no dot.
                ProgressiveMediaSource.Factory(
                    HttpDataSourceFactory(2),
                    DefaultExtractorsFactory()
                ).createMediaSource(MediaItem.fromUri(url))
            }
        }

        // 配置 PlayerView
        binding.playerView.setUseController(false)
        // The separate controller view and the PlayerView share this one player; the PlayerView's
        // own controller is turned off just above.
        binding.controller.setPlayer(player)
        binding.playerView.player = player
        binding.playerView.setControllerShowTimeoutMs(0)
        // 将媒体源设置到播放器
        player?.setMediaSource(videoSource)
        // 准备播放器
        player?.prepare()
        // 准备完成后自动播放
        player?.playWhenReady = true

        // The listener is added to the new player only; the previous one was released with its
        // listeners.
        player?.addListener(PlaybackStateListener(this, 1))
    }
    fun showPlayer() {
        binding.apply {
            progressBar.visibility = View.VISIBLE
            playerView.visibility = View.VISIBLE
            controller.visibility = View.VISIBLE
            ivPreviewLarge.visibility = View.GONE
        }
    }

    /** Selects the preview at [position], as the preview list's focus listener names it. */
    fun highlightItem(position: Int) = changeHighLight(position)

    /**
     * Once this video's order is paid, the price button turns to Play, as a bought video's shows. Only a
     * result published after the click counts: the flow keeps the last one.
     */
    fun clickBuy() {
        // Launched in lifecycleScope, so the wait ends when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            // Suspends until a result equal to PayInfo("video", id) arrives; requireArguments()
            // and the !! throw if the arguments or the id are missing.
            LoginManager.buyResultStateIn.drop(1).first { it == PayInfo("video", requireArguments().getString("id")!!) }
            // Set only after a matching result, so a payment for another video never changes this
            // button.
            binding.btnPlay.currentText = "播放"
            // a bought video's button has no click action of its own
            binding.btnPlay.setOnClickListener(null)
        }
    }
}

/** Shows [list] as the previews. */
private fun PreviewListAdapter.setItems(list: List<Any>?) = submitList(list)
