/*
 * Shows the store detail page for one app. It reads either a serialized update record or an id and
 * package from the fragment arguments, then fetches the detail through the view model and renders
 * the header, the action button, the description and a preview list with a large image or video. A
 * render starts from setupViews and again on each login-state emission, on each buy result, from
 * retry listeners and once the network returns. The root view is a multi-state container, so
 * success, error, empty and no-network screens swap in, and focus handling reads whichever state
 * is current. onDestroy releases the player, cancels downloads under the same apk path that
 * installApp uses, and drops the network callback.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.chad.library.adapter4.recycleview.TVScrollView
import com.chad.library.adapter4.smartfocus.FocusRecyclerView
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.galveria.vrplay.common.DeviceInfo
import com.galveria.vrplay.common.state.StateEmpty
import com.galveria.vrplay.common.state.StateError
import com.galveria.vrplay.common.state.StateNetError
import com.galveria.vrplay.common.widget.DownloadProgressButton
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.appshop.model.AppDetailVO
import com.galveria.vrplay.module.appshop.model.AppInfo
import com.galveria.vrplay.module.appshop.model.AppPreviewContent
import com.galveria.vrplay.module.appshop.viewmodel.AppDetailVM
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
import com.zy.multistatepage.state.SuccessState
import apk.ApkNames
import app.click.ClickDispatcher
import app.click.FocusKeyListener
import databinding.AppDetailBinding
import app.ui.dialog.LoadingDialogHelper
import app.ui.dialog.NetworkDialogHelper
import com.galveria.vrplay.module.appshop.fragment.PlaybackStateListener as PlaybackListener
import download.DownloadProgresser
import event.EventLeftAction
import ext.bindMultiState
import ext.loadImage
import focus.FocusEdgeListener
import unnamed.InstallAPKCompanion
import listing.PreviewListAdapter
import media.StreamDataSourceFactory
import tools.AppLauncher
import tools.Logger
import util.AppUtils
import util.FileUtils
import views.ViewFinder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference

/**
 * The view handed back to the host is the multi-state container from onCreateView, not the
 * inflated binding root.
 */
class AppDetailFragment : BaseFocusFragment<AppDetailBinding>(), FocusEdgeListener {

    /**
     * Set only together with connectivityManager in the offline branch and cleared together with
     * it; unregistering happens only when both are non-null.
     */
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    var connectivityManager: ConnectivityManager? = null
    /**
     * Read and written here only through the weakRef delegate near the end of the class.
     */
    var weakReference: WeakReference<Any>? = null
    /**
     * At most one player lives at a time: playVideo releases the previous one before building
     * another, and onDestroy releases it and clears the field.
     */
    var player: ExoPlayer? = null
    /**
     * Holds the collector started by clickBuy, so a later call can cancel it before starting its
     * own.
     */
    var buyJob: Job? = null
    /**
     * Assigned in onCreateView. getStateButtonView, requestContentFocus and every render read it,
     * so calling them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var multiState: MultiStateContainer
    /**
     * Created on first use, which is the first online call to getAppDetailAndRender.
     */
    val appDetailVM by lazy { AppDetailVM() }
    /**
     * One adapter is reused across re-renders; each submitList replaces its items.
     */
    val previewAdapter = PreviewListAdapter(1)
    @JvmField val details = arrayListOf<AppDetailVO>()
    /**
     * A single listener instance is shared by the eight views wired in setupViews.
     */
    val keyListener = FocusKeyListener(this, 5)
    /**
     * -1 means no preview has been selected yet; otherwise it holds the adapter position that
     * selectPreview last marked.
     */
    var selectedPosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The non-null assertion assumes the base class always inflates a view; bindMultiState
        // wraps it so state screens can replace the content.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        multiState = view.bindMultiState()
        return multiState
    }

    /**
     * Cancels each detail's download task, keyed by its task id and the apk path under the root
     * "apks" directory. It also drops any connectivity callback so the callback does not outlive
     * the fragment.
     * The preview player is released with it.
     */
    override fun onDestroy() {
        // The player goes first, so playback stops even though the downloads and the callback are
        // handled afterwards.
        super.onDestroy()
        player?.release()
        player = null
        if (details.isNotEmpty()) {
            details.forEach {
                // The path is built exactly as in installApp, root dir plus "apks" plus
                // ApkNames.fileName of package, version and apk, so the cancelled task is the same
                // one that downloaded that file.
                DownloadProgresser.instance.cancel(
                    it.getTaskId(),
                    FileUtils.getFilePath(
                        FileUtils.getRootDir() + File.separator + "apks",
                        ApkNames.fileName(it.pkgName, it.versionName, it.apk)
                    )
                )
            }
        }
        // Same unregister step as after a successful load; both fields are nulled so a second pass
        // does nothing.
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            connectivityManager = null
            networkCallback = null
        }
    }

    /**
     * collectLatest cancels only the collector block, but getAppDetailAndRender launches its own
     * coroutine and returns at once, so an earlier fetch still runs to completion.
     */
    override fun flowObserver() {
        lifecycleScope.launch {
            LoginManager.userInfoStateIn.collectLatest {
                getAppDetailAndRender()
            }
        }
    }

    /**
     * Gives the base class the retry button of the error or no-network screen; success and empty
     * states have none and yield null.
     */
    override fun getStateButtonView(): View? {
        return when (multiState.getCurrentState()) {
            is StateError -> (multiState.getCurrentState() as StateError).btnView
            is StateNetError -> (multiState.getCurrentState() as StateNetError).btnView
            else -> null
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): AppDetailBinding {
        val view = inflater.inflate(R.layout.fragment_app_detail, container, false)
        // Looks up every required view in turn; the id of the first missing one is reported.
        var missingId = R.id.btn_update
        // Each lookup that fails leaves run through return@run with missingId still holding that
        // view's id. Success returns from createBinding directly, so the throw below is reached
        // only on a miss.
        run {
            val btnUpdate = ViewFinder.findChildView<DownloadProgressButton>(view, missingId) ?: return@run
            missingId = R.id.cl_header
            val clHeader = ViewFinder.findChildView<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.cl_preview_large
            val clPreviewLarge = ViewFinder.findChildView<ConstraintLayout>(view, missingId) ?: return@run
            missingId = R.id.controller
            val controller = ViewFinder.findChildView<PlayerControlView>(view, missingId) ?: return@run
            missingId = R.id.cv_header_preview
            // Some views are only required to exist and are not passed to the binding.
            ViewFinder.findChildView<CardView>(view, missingId) ?: return@run
            missingId = R.id.cv_open
            val cvOpen = ViewFinder.findChildView<CardView>(view, missingId) ?: return@run
            missingId = R.id.iv_header_preview
            val ivHeaderPreview = ViewFinder.findChildView<ImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_preview_large
            val ivPreviewLarge = ViewFinder.findChildView<ImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_rates
            ViewFinder.findChildView<ImageView>(view, missingId) ?: return@run
            missingId = R.id.iv_return
            val ivReturn = ViewFinder.findChildView<ImageView>(view, missingId) ?: return@run
            missingId = R.id.ll_no_preview
            val llNoPreview = ViewFinder.findChildView<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.player_view
            val playerView = ViewFinder.findChildView<PlayerView>(view, missingId) ?: return@run
            missingId = R.id.progress_bar
            val progressBar = ViewFinder.findChildView<ProgressBar>(view, missingId) ?: return@run
            missingId = R.id.rv_list
            val rvList = ViewFinder.findChildView<FocusRecyclerView>(view, missingId) ?: return@run
            missingId = R.id.sv_content
            val svContent = ViewFinder.findChildView<TVScrollView>(view, missingId) ?: return@run
            missingId = R.id.tv_desc
            val tvDesc = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_header_label
            val tvHeaderLabel = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_hint_desc
            val tvHintDesc = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_hint_log
            val tvHintLog = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_hint_no_preview
            ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_hint_size
            ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_hint_type
            ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_hint_ver
            ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_log
            val tvLog = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_more_detail
            val tvMoreDetail = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_rates
            val tvRates = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_size
            val tvSize = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_title
            val tvTitle = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_type
            val tvType = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_ver
            val tvVer = ViewFinder.findChildView<TextView>(view, missingId) ?: return@run
            // The layout root must be a ConstraintLayout, otherwise this cast throws
            // ClassCastException.
            return AppDetailBinding(
                view as ConstraintLayout,
                btnUpdate, clHeader, clPreviewLarge, controller, cvOpen,
                ivHeaderPreview, ivPreviewLarge, ivReturn, llNoPreview, playerView,
                progressBar, rvList, svContent, tvDesc, tvHeaderLabel,
                tvHintDesc, tvHintLog, tvLog, tvMoreDetail, tvRates,
                tvSize, tvTitle, tvType, tvVer
            )
        }
        // getResourceName gives the full "package:type/name" form, which names the missing view in
        // the exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The first load is started here; flowObserver may trigger another one, which the offline
     * branch guards against.
     */
    override fun setupViews() {
        binding.ivReturn.setOnKeyListener(keyListener)
        binding.btnUpdate.setOnKeyListener(keyListener)
        binding.cvOpen.setOnKeyListener(keyListener)
        binding.tvMoreDetail.setOnKeyListener(keyListener)
        binding.tvDesc.setOnKeyListener(keyListener)
        binding.tvHintDesc.setOnKeyListener(keyListener)
        binding.ivPreviewLarge.setOnKeyListener(keyListener)
        binding.playerView.setOnKeyListener(keyListener)
        // The return icon gets a click dispatcher; the other views only react to keys.
        binding.ivReturn.setOnClickListener(ClickDispatcher(this, 10))

        getAppDetailAndRender()
    }

    /**
     * Marks the item at pos as selected and clears the previous one. Example: with
     * selectedPosition 0 and pos 2, item 2 becomes selected, item 0 is cleared, both rows are
     * redrawn and selectedPosition becomes 2. A null item changes nothing.
     */
    fun selectPreview(pos: Int) {
        val content = previewAdapter.getItem(pos) as AppPreviewContent?
        if (content != null) {
            content.isSelected = true
            // Re-selecting the current position returns after setting the flag, so no redraw
            // happens.
            if (selectedPosition == pos) return
            if (selectedPosition != -1) {
                val oldContent = previewAdapter.getItem(selectedPosition) as AppPreviewContent?
                oldContent?.isSelected = false
            }
            previewAdapter.notifyItemChanged(pos)
            previewAdapter.notifyItemChanged(selectedPosition)
            selectedPosition = pos
        }
    }

    override fun getViewModelPlaceholder(): View? {
        return null
    }

    /**
     * Online, it shows a blocking loading dialog, fetches the detail in a coroutine and renders
     * it. Offline, it registers a network callback once and shows the no-network screen.
     */
    fun getAppDetailAndRender() {
        if (NetworkDialogHelper.instance.checkNetwork(requireContext())) {
            val loadingDialog = LoadingDialogHelper(requireContext())
            loadingDialog.show(getString(R.string.loading))
            loadingDialog.dialog?.setCancelable(false)
            // Without arguments no fetch is launched.
            val args = arguments
            if (args != null) {
                val id: String?
                var pkg: String? = null
                var isUpdate = false
                var apk: String? = null
                // An "update" record takes precedence: it supplies the id and the apk and marks
                // the detail as an update. Otherwise the "id" and "pkg" strings are read.
                if (args.getSerializable("update") != null) {
                    val appInfo = args.getSerializable("update") as AppInfo
                    id = appInfo.id
                    isUpdate = true
                    apk = appInfo.apk
                } else {
                    id = args.getString("id")
                    pkg = args.getString("pkg")
                }

                lifecycleScope.launch {
                    // A null id falls back to looking the app up by package; a non-null id ignores
                    // the package.
                    val data = when {
                        id == null -> appDetailVM.getAppDetail(null, pkg)
                        else -> appDetailVM.getAppDetail(id, null)
                    }
                    loadingDialog.dismiss()
                    // A null response shows the error screen with a retry listener and a left-key
                    // action. This branch does not call requestContentFocus.
                    if (data == null) {
                        multiState.show(StateError::class.java, true) { status ->
                            status.retry(AppDetailListener(this@AppDetailFragment, 2))
                            status.eventLeft(EventLeftAction(9))
                        }
                    } else {
                        // The cast throws if the response payload is not an AppDetailVO.
                        val list = data.data as AppDetailVO
                        // For updates, the flag and apk from the arguments overwrite what the
                        // server returned, so the button shows update text.
                        if (isUpdate) {
                            list.isUpdate = true
                            list.apk = apk
                        }
                        // After a successful online load the network callback is no longer needed
                        // and is dropped.
                        if (connectivityManager != null && networkCallback != null) {
                            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
                            connectivityManager = null
                            networkCallback = null
                        }
                        // Only a detail that AppLauncher.isEmpty rejects as empty reaches the
                        // success screen; otherwise the empty screen is shown.
                        if (!AppLauncher.isEmpty(list)) {
                            multiState.show(SuccessState::class.java, true) { }
                            binding.clHeader.visibility = View.VISIBLE
                            // A null paid counts as paid and a null hasBought counts as bought,
                            // since only an explicit false takes the free or buy branch. Free apps
                            // show update text, the open card plus installed state, or download
                            // text. Paid apps show the price with the buy state, update text, the
                            // open card plus installed state, or the download state.
                            if (list.paid == false) {
                                if (AppUtils.isInstalled(list.pkgName)) {
                                    when {
                                        list.isUpdate == true -> {
                                            binding.btnUpdate.setCurrentText(getString(R.string.str_update))
                                        }
                                        else -> {
                                            val pkgName = list.pkgName
                                            if (pkgName != null) {
                                                showOpenButton(pkgName)
                                            }
                                            binding.btnUpdate.showInstalled()
                                        }
                                    }
                                } else {
                                    binding.btnUpdate.setCurrentText(getString(R.string.str_download))
                                }
                            } else {
                                if (list.hasBought == false) {
                                    binding.btnUpdate.setCurrentText(list.regionPrice.toString())
                                    binding.btnUpdate.showBuy()
                                } else {
                                    if (AppUtils.isInstalled(list.pkgName)) {
                                        when {
                                            list.isUpdate == true -> {
                                                binding.btnUpdate.setCurrentText(getString(R.string.str_update))
                                            }
                                            else -> {
                                                val pkgName = list.pkgName
                                                if (pkgName != null) {
                                                    showOpenButton(pkgName)
                                                }
                                                binding.btnUpdate.showInstalled()
                                            }
                                        }
                                    } else {
                                        binding.btnUpdate.showDownload()
                                    }
                                }
                            }
                            // These two flags apply after every branch above, whatever state the
                            // button was put in.
                            binding.btnUpdate.setEnablePause(true)
                            binding.btnUpdate.setAppButton(true)

                            // The listener holds this detail, including the update flag and apk
                            // set above.
                            binding.btnUpdate.setOnDownLoadClickListener(DownloadClickListener(this@AppDetailFragment, list))
                            binding.tvRates.text = list.appRating.toString()
                            binding.tvVer.text = list.versionName
                            binding.ivHeaderPreview.loadImage(list.logo)
                            // The value is scaled as kilobytes: 3145728 gives 3.00 GB, 2048 gives
                            // 2.00 MB and 512 gives 512.00 KB. Exactly 1048576 is not greater than
                            // 1 after division, so it shows 1024.00 MB. String.format uses the
                            // default locale's decimal separator.
                            list.fileSize?.toLong()?.let {
                                try {
                                    binding.tvSize.text = when {
                                        it / 1024.0 / 1024.0 > 1 -> String.format("%.2f GB", it / 1024.0 / 1024.0)
                                        it / 1024.0 >= 1 -> String.format("%.2f MB", it / 1024.0)
                                        else -> String.format("%.2f KB", it / 1.0)
                                    }
                                } catch (e: Exception) {
                                    Logger.e("AppDetailFragment", e.message)
                                }
                            }

                            // A null basic-info block leaves the title, labels, description and
                            // log as they were.
                            list.multiLanguageAppBasicInfo?.let {
                                binding.tvTitle.text = it.appName
                                // The tags are joined with " · " and used for both the header
                                // label and the type field.
                                val desc = it.tags.joinToString(" · ")
                                binding.tvHeaderLabel.text = desc
                                binding.tvDesc.text = it.appIntroductions
                                binding.tvLog.text = it.updateInfo
                                // Empty or null update info hides both the log text and its hint.
                                if (TextUtils.isEmpty(it.updateInfo)) {
                                    binding.tvHintLog.visibility = View.GONE
                                    binding.tvLog.visibility = View.GONE
                                }
                                binding.tvType.text = desc
                            }

                            val preview = list.preview
                            if (!preview.isNullOrEmpty()) {
                                // A vertical CenterLayoutManager is set on every render with
                                // previews, replacing any earlier one.
                                binding.rvList.layoutManager = CenterLayoutManager(requireContext(), RecyclerView.VERTICAL)
                                binding.rvList.adapter = previewAdapter
                                previewAdapter.submitList(preview)
                                // The adapter gets a focus listener and a key handler from the
                                // same listener class with different codes.
                                previewAdapter.focusListener = AppDetailListener(this@AppDetailFragment, 0)
                                previewAdapter.keyHandler = AppDetailListener(this@AppDetailFragment, 1)
                            } else {
                                // Without previews the list is hidden and the large preview is
                                // resized to fixed pixel values of 1255 by 520.
                                binding.rvList.visibility = View.GONE
                                val layoutParams = binding.clPreviewLarge.layoutParams
                                layoutParams.width = 1255
                                layoutParams.height = 520
                                binding.clPreviewLarge.layoutParams = layoutParams
                            }
                            // Only the first preview is acted on. Type 2 plays its hrImg as video
                            // and any other type loads it as an image. It is then selected and the
                            // content and button are shown. With no previews, llNoPreview,
                            // svContent and btnUpdate keep their layout visibility.
                            list.preview?.forEachIndexed { index, it ->
                                if (index == 0) {
                                    when {
                                        it.previewType == 2 -> {
                                            showVideoPreview()
                                            playVideo(it.hrImg)
                                        }
                                        else -> {
                                            showImagePreview()
                                            binding.ivPreviewLarge.loadImage(it.hrImg)
                                        }
                                    }
                                    selectPreview(index)
                                    binding.llNoPreview.visibility = View.GONE
                                    binding.svContent.visibility = View.VISIBLE
                                    binding.btnUpdate.visibility = View.VISIBLE
                                    loadingDialog.dismiss()
                                }
                            }

                        } else {
                            multiState.show(StateEmpty::class.java, true) { }
                        }
                        // Focus moves after both the success and the empty screen.
                        requestContentFocus()
                    }
                }
            }

        } else {
            // Focus is requested before the no-network screen is shown, so requestContentFocus
            // sees the state that was current before this call.
            requestContentFocus()
            // The page loads twice at start (view, then login state): only the first offline load registers
            // a callback, so the one unregistered later is the only one.
            if (networkCallback == null) {
                // The callback is registered with a default NetworkRequest, and this happens only
                // when none is held.
                connectivityManager = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                networkCallback = NetworkAvailableCallback(this, 0)
                connectivityManager?.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback!!)
            }
            // The no-network screen gets its own retry listener code and left-key action, distinct
            // from the error screen's.
            multiState.show(StateNetError::class.java, true) { status ->
                status.retry(AppDetailListener(this@AppDetailFragment, 3))
                status.eventLeft(EventLeftAction(10))
            }
        }
    }

    /**
     * Hides the video surface, its controller and the spinner so that only the still image is
     * visible.
     */
    fun showImagePreview() {
        binding.progressBar.visibility = View.GONE
        binding.playerView.visibility = View.GONE
        binding.controller.visibility = View.GONE
        binding.ivPreviewLarge.visibility = View.VISIBLE
    }

    fun playVideo(url: String?) {
        // A null or empty url returns before anything changes, so any current player keeps
        // running.
        if (url.isNullOrEmpty()) {
            return
        }
        @Suppress("deprecation")
        try {
            // The file extension decides which media source is used.
            val urlId = url.substring(url.lastIndexOf(".") + 1)

            // A reload replaces the player, so the one it had goes first.
            player?.release()
            player = ExoPlayer.Builder(requireContext()).build()
            val mediaItem = MediaItem.fromUri(url)
            val mediaSource: MediaSource = when (urlId) {
                "mpd" -> DashMediaSource.Factory(StreamDataSourceFactory(2)).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
                "m3u8" -> HlsMediaSource.Factory(StreamDataSourceFactory(2)).createMediaSource(mediaItem)
                "ism", "isml" -> SsMediaSource.Factory(StreamDataSourceFactory(2)).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
                else -> ProgressiveMediaSource.Factory(StreamDataSourceFactory(2), DefaultExtractorsFactory()).createMediaSource(mediaItem)
            }
            // The PlayerView's built-in controller is turned off; the separate controller view is
            // bound to the same player instead.
            binding.playerView.setUseController(false)
            binding.controller.player = player
            binding.playerView.player = player
            binding.playerView.setControllerShowTimeoutMs(0)
            // The source is set before prepare, and playWhenReady then starts playback as soon as
            // the player is ready.
            player?.setMediaSource(mediaSource)
            player?.prepare()
            player?.playWhenReady = true
            // The state listener is attached after prepare, on the new player only.
            player?.addListener(PlaybackListener(this, 0))
        } catch (e: Exception) {
            // Any failure while building or preparing is only printed; a player created before the
            // failure stays in the field.
            e.printStackTrace()
        }
    }

    /**
     * Acts only in focus mode. The empty state hands focus to the app-shop and video-shop
     * fragments if present, the no-network state to its retry button, and every other state,
     * including error, to btnUpdate.
     */
    fun requestContentFocus() {
        if (NetworkDialogHelper.isFocusMode()) {
            if (multiState.getCurrentState() is StateEmpty) {
                NetworkDialogHelper.getAppShopFragment(true)?.getFocusView()?.requestFocus()
                NetworkDialogHelper.getVideoShopFragment(true)?.getFocusView()?.requestFocus()
            } else if (multiState.getCurrentState() is StateNetError) {
                (multiState.getCurrentState() as StateNetError).btnView?.requestFocus()
            } else {
                binding.btnUpdate.requestFocus()
            }
        }
    }

    /**
     * Shows the open card and dispatches clicks with the package name.
     */
    fun showOpenButton(pkgName: String) {
        binding.cvOpen.visibility = View.VISIBLE
        binding.cvOpen.setOnClickListener(ClickDispatcher(pkgName, 9))
    }

    override fun getHeaderView(): View? {
        return null
    }

    /**
     * The spinner is shown with the video surface; nothing in this method hides it again.
     */
    fun showVideoPreview() {
        binding.progressBar.visibility = View.VISIBLE
        binding.playerView.visibility = View.VISIBLE
        binding.controller.visibility = View.VISIBLE
        binding.ivPreviewLarge.visibility = View.GONE
    }

    /**
     * Re-renders after each buy result so the button reflects the purchase. Every call starts
     * another collector in place of an earlier call's.
     */
    fun clickBuy() {
        buyJob?.cancel()
        buyJob = lifecycleScope.launch {
            LoginManager.buyResultStateIn.collectLatest {
                getAppDetailAndRender()
            }
        }
    }

    /**
     * pkgName is asserted non-null, so a detail without it throws. The button resets to download
     * only when the uninstall reports success and the package is really gone.
     */
    fun confirmUninstall(detail: AppDetailVO) {
        lifecycleScope.launch {
            val uninstalled = InstallAPKCompanion.instance.uninstall(detail.pkgName!!, true)
            if (uninstalled && !AppUtils.isInstalled(detail.pkgName)) {
                binding.btnUpdate.showDownload()
                binding.btnUpdate.setCurrentText(getString(R.string.str_download))
                binding.cvOpen.visibility = View.GONE
            }
        }
    }

    /**
     * Installs the apk from the same path that onDestroy cancels, then switches the button to
     * installed, reports an event and shows the open card.
     */
    fun installApp(detail: AppDetailVO) {
        lifecycleScope.launch {
            val installed = InstallAPKCompanion.instance.install(
                FileUtils.getFilePath(
                    FileUtils.getRootDir() + File.separator + "apks",
                    ApkNames.fileName(detail.pkgName, detail.versionName, detail.apk)
                )
            )
            // A failed install, or a package that still is not installed, leaves the UI unchanged
            // without any message.
            if (!installed || !AppUtils.isInstalled(detail.pkgName)) {
                return@launch
            }
            // The installed flag is set before showInstalled so the button's own state matches
            // what it draws.
            binding.btnUpdate.installed = true
            binding.btnUpdate.showInstalled()
            // A null id is sent as the text "null", since toString on a nullable value yields
            // that.
            BaseApi.getDataSource().trackEvent(DeviceInfo("2", "1", detail.id.toString()))
            val pkgName = detail.pkgName
            if (pkgName != null) {
                showOpenButton(pkgName)
            }
        }
    }

    /** The names the listeners and the network callback use for the members above. */
    var weakRef by this::weakReference

    /** Loads again on the main thread: the network callback calls this on its own thread. */
    fun fetchAppDetail() {
        lifecycleScope.launch { getAppDetailAndRender() }
    }

    /**
     * Same effect as showImagePreview; llNoPreview itself is not touched here.
     */
    fun showNoPreview() = showImagePreview()

    /**
     * Delegates to playVideo, so an empty url is ignored and a new url replaces the current
     * player.
     */
    fun playPreviewVideo(url: String?) = playVideo(url)
}
