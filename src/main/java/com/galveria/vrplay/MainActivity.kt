/*
 * Runs the main screen: a horizontal tab list over a blurred background, and two shop fragments
 * that share the R.id.content container. The shops are switched by show/hide rather than replace,
 * so each keeps its state once added. initData restores any fragments the manager already holds,
 * then builds the list and its listeners and subscribes to viewModel.apps. It also shows the shop
 * for the default tab and posts a focus step that runs after the list is laid out. Focus lookups
 * return the weakly held overlay view, or the tab list when there is none. Back presses either
 * finish the activity or navigate up.
 */
package com.galveria.vrplay

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.recycleview.CenterLayoutManager
import com.galveria.vrplay.base.BaseActivity
import com.galveria.vrplay.module.appshop.fragment.AppContentFragment
import com.galveria.vrplay.module.appshop.fragment.AppShopFragment
import com.galveria.vrplay.module.appshop.fragment.AppViewPagerFragment
import com.galveria.vrplay.module.main.MainActivityVM
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment
import com.galveria.vrplay.module.videoshop.fragment.VideoShopFragment
import databinding.ActivityMainBinding
import app.ui.dialog.NetworkDialogHelper
import app.dispatch.DispatchRunnable
import eightbitlab.com.blurview.BlurView
import focus.FocusEdgeListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listing.DiffCallback
import listing.MultiTypeListAdapter
import model.AppItem
import java.lang.ref.WeakReference
import androidx.navigation.fragment.NavHostFragment

class MainActivity : BaseActivity<ActivityMainBinding>(R.layout.activity_main),
    FocusEdgeListener {

    /** The tab bar, as the shops hand focus back to it. */
    val adapter get() = binding.rvTabs

    /** The tab that last had focus, else the tab bar. */
    fun getOverlayView() = getFocusedChild()

    /** Where focus goes once the tab bar is laid out (DispatchRunnable kind 8). */
    fun focusView() = getFocusView()

    /**
     * Calls getDefaultApps() again on every read; nothing is cached.
     */
    private val MainActivityVM.defaultApps get() = getDefaultApps()

    private fun MultiTypeListAdapter.setItems(list: List<AppItem>) {
        items = list
    }

    companion object{
        const val INITIAL_INDEX = 0
    }

    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MultiTypeListAdapter

    // 固定的 Fragment 引用（持有状态）
    var appShopFragment: AppShopFragment? = null
    /**
     * Both stay null until first shown, or until they are recovered from the fragment manager
     * after the activity is recreated.
     */
    var videoShopFragment: VideoShopFragment? = null

    /**
     * 0 selects the video shop; any other value selects the app shop.
     */
    var currentTabIndex = 0

    /**
     * Held weakly so this activity does not keep the view alive; when it is unset or cleared,
     * focus falls back to rvTabs.
     */
    var overlayViewRef: WeakReference<View>? = null


    val viewModel: MainActivityVM by viewModels()


    override fun initData() {
        enableEdgeToEdge()

        NetworkDialogHelper.activityRef = WeakReference(this)

        //恢复已存在的 Fragment 引用
        if (FragmentUtils.getFragments(supportFragmentManager).size > 0) {
            // After recreation the manager already holds the restored shops; without picking them
            // up here, the show methods would add a second instance of each.
            val fragments = FragmentUtils.getFragments(supportFragmentManager)
            for (f in fragments) {
                if (f is AppShopFragment) {
                    appShopFragment = f
                } else if (f is VideoShopFragment) {
                    videoShopFragment = f
                }
            }
        }

        val decorView = window.decorView
        // 1. 获取系统默认的背景 Drawable
        val windowBackground = decorView.background
        // 2. 获取需要模糊的目标 View
        val rootContentView = decorView.findViewById<ConstraintLayout>(R.id.main)
        // 4. 初始化 BlurView
        val blurView = findViewById<BlurView>(R.id.blur_view)
        //设置一层覆盖色
        blurView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, 30))
        // 5. 配置模糊参数 setupWith(内容来源).setFrameClearDrawable(系统背景)
        blurView.setupWith(rootContentView)
            .setFrameClearDrawable(windowBackground)
            .setBlurRadius(5f) // 模糊半径：数值越大越模糊
        // Clips the blurred content to the outline of the view's background.
        blurView.outlineProvider = ViewOutlineProvider.BACKGROUND
        blurView.clipToOutline = true

        // 2. 创建差异比较配置（后台线程计算差异）
        val listDifferProxy = AsyncDifferConfig.Builder(DiffCallback(3)).build()
        // 3. 初始化 Adapter
        mAdapter = MultiTypeListAdapter(listDifferProxy,2)
        // 4. RecyclerView 配置：水平方向
        binding.rvTabs.setDelay(120)
        binding.rvTabs.layoutManager = CenterLayoutManager(this, RecyclerView.HORIZONTAL)
        binding.rvTabs.adapter = mAdapter
        // Each listener slot gets its own MainActivityItemListener instance, all bound to this
        // activity.
        mAdapter.clickListener =  MainActivityItemListener(this)
        mAdapter.focusListener =  MainActivityItemListener(this)
        mAdapter.keyListener =  MainActivityItemListener(this)

        //获取默认打开列表
        val selectedIndex = viewModel.defaultApps.indexOfFirst { it.selected == true }
        // Only an item whose selected equals true counts. For example, if the second item is
        // selected, the index is 1 and the app shop opens; if none is selected, -1 falls back to 0
        // and the video shop opens.
        currentTabIndex = selectedIndex.takeIf { it != -1 } ?: INITIAL_INDEX
        // Stored under "TAG_Index" so other code can read the starting tab from the view model.
        viewModel.savedState["TAG_Index"] = currentTabIndex

        //订阅状态变化
        lifecycleScope.launch {
            // 仅在页面可见时收集，避免后台浪费资源
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle cancels collection on stop and restarts it on start, so the
                // latest list is pushed again when the screen returns.
                viewModel.apps.collectLatest { dmsList ->
                    mAdapter.setItems(dmsList)
                }
            }
        }

        Glide.with(this)
            .load(R.drawable.sky)
            .into(binding.ivBackground)

        // 初始显示对应 Fragment
        if (currentTabIndex == 0) {
            showVideoShopFragment()
        } else {
            showAppShopFragment()
        }
        // 待列表布局后执行
        binding.rvTabs.post(DispatchRunnable(this, 8))


    }

    fun showAppShopFragment() {
        if (appShopFragment == null) {
            appShopFragment = AppShopFragment()
            // Added only on first use; after that, the existing instance is just shown again.
            FragmentUtils.add(supportFragmentManager, appShopFragment!!, R.id.content)
        }
        //显示
        FragmentUtils.show(appShopFragment!!)

        // Hides the other shop only if it was ever created.
        videoShopFragment?.let {
            //隐藏
            FragmentUtils.hide(it)
        }
    }

    fun showVideoShopFragment() {
        if (videoShopFragment == null) {
            videoShopFragment = VideoShopFragment()
            FragmentUtils.add(supportFragmentManager, videoShopFragment!!, R.id.content)
        }
        //显示
        FragmentUtils.show(videoShopFragment!!)

        appShopFragment?.let {
            //隐藏
            FragmentUtils.hide(it)
        }
    }

    /**
     * Returns the same view as getFocusedChild.
     */
    override fun getFocusView(): View? {
        return getFocusedChild()
    }

    override fun getFocusedChild(): View? {
        return overlayViewRef?.get() ?: binding.rvTabs
    }

    /**
     * No edge view is offered.
     */
    override fun getFocusEdgeView(): View? {
        return null
    }

    /**
     * Only the key-up of BACK, MENU and HOME is intercepted; every other key goes to the default
     * handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val topShow = FragmentUtils.getTopShow(supportFragmentManager)

            LogUtils.dTag("MainActivity", "onKeyUp topShow=$topShow")
            // Top-level content fragments close the activity; any other shown fragment is treated
            // as part of a navigation graph and pops one destination.
            when (topShow) {
                is AppViewPagerFragment -> {
                    finish()
                    return true
                }

                is AppContentFragment -> {
                    finish()
                    return true
                }

                is VideoContentFragment -> {
                    finish()
                    return true
                }

                else -> {
                    NavHostFragment.findNavController(topShow!!).navigateUp()
                    return true
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // MENU and HOME are consumed, so the default handler never sees them.
            return true
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, whether focus is gained or lost, so loadInitData may be
        // called many times.
        viewModel.loadInitData()
    }

}
