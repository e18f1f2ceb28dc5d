/*
 * Shows a login dialog with two tabbed pages, a QR code page and an account-and-password page, in
 * a fixed-size, rounded white window. onCreateDialog builds the binding by looking up each
 * required view, then wires the close button, the tab adapter, the page indicator and the key and
 * focus handlers. mBinding must be set there before binding, requireBinding or getFocusView is
 * used. Paging follows focus: a tab that gains focus switches the pager to its page and records it
 * in selectedTab, while D-pad down on a tab moves focus into the page.
 */
package com.galveria.vrplay.module.login.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import databinding.FragmentLoginBinding
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter4.smartfocus.AutoFocusFrameLayout
import com.galveria.vrplay.R
import com.galveria.vrplay.fyext.dpToPx
import com.galveria.vrplay.module.appshop.fragment.NoScrollViewPager
import com.google.android.material.tabs.TabLayout
import focus.FocusEdgeListener
import listing.FragmentTabAdapter
import helpers.ViewFinder
import android.os.Bundle
import app.dispatch.DispatchRunnable

class LoginFragment : DialogFragment(), FocusEdgeListener {
    /**
     * Set only in onCreateDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: FragmentLoginBinding
    /**
     * Index of the tab whose page is shown, starting at 0; a null value is read as 0 when the
     * first tab is focused.
     */
    private var selectedTab: Int? = 0
    /** The indicator's width, one tab's width in px; DispatchRunnable kind 10 sets it once the tabs are laid out. */
    var tabWidth: Int? = 0
    val binding get() = mBinding

    // The slots of the merged binding this was read from: b root, d ivClose, e tab, f vp.
    private val FragmentLoginBinding.b get() = root
    private val FragmentLoginBinding.d get() = ivClose
    private val FragmentLoginBinding.e get() = tabLayout
    private val FragmentLoginBinding.f get() = viewPager

    fun requireBinding() = mBinding

    /** Back on the QR page's retry cover: focus returns to the tab of the current page. */
    fun showAccountRegister() {
        getFocusView()?.requestFocus()
    }

    /** Called after a password login went through: the dialog closes, as after a QR login. */
    fun updateLoginState(visible: Boolean, loading: Boolean) {
        // Only visible false closes the dialog; visible true leaves it open.
        if (!visible) dismiss()
    }

    override fun getFirstFocusView(): View? {
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        val inflater = layoutInflater

        // Inflated with no parent; its root becomes the dialog's content view further down.
        val view = inflater.inflate(R.layout.fragment_login, null, false)
        // 依次查找必需的子视图，id 记录当前查找的视图以便缺失时报错
        var id = R.id.fl_tabs
        var binding: FragmentLoginBinding? = null
        // fl_tabs is only checked for presence and is not kept in the binding.
        if (ViewFinder.findChildViewById<FrameLayout>(view, id) != null) {
            id = R.id.indicator
            val indicator = ViewFinder.findChildViewById<View>(view, id)
            if (indicator != null) {
                id = R.id.iv_close
                val ivClose = ViewFinder.findChildViewById<ImageView>(view, id)
                if (ivClose != null) {
                    id = R.id.tab
                    val tab = ViewFinder.findChildViewById<TabLayout>(view, id)
                    if (tab != null) {
                        id = R.id.vp
                        val vp = ViewFinder.findChildViewById<NoScrollViewPager>(view, id)
                        if (vp != null) {
                            // The root view is cast to AutoFocusFrameLayout, so a layout with
                            // another root type throws ClassCastException here.
                            binding = FragmentLoginBinding(view as AutoFocusFrameLayout, indicator, ivClose, tab, vp)
                        }
                    }
                }
            }
        }
        // Example: if iv_close is absent, id still holds R.id.iv_close, tab and vp are never
        // searched, and the message names iv_close.
        mBinding = binding
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val w: Window? = dialog.window
        dialog.setContentView(mBinding.b as AutoFocusFrameLayout)

        // 创建 GradientDrawable 并设置背景颜色和圆角值
        val gradientDrawable = GradientDrawable().apply {
            setColor(Color.WHITE) // 设置背景颜色
            cornerRadius = requireContext().dpToPx(26).toFloat() // 设置圆角值
        }
        // The width and height are fixed sizes in dp, and x and y shift the window 50 dp along x
        // and 80 dp up from its default place.
        val params: WindowManager.LayoutParams? = w?.attributes
        params?.width = requireContext().dpToPx(1000) // 设置宽度
        params?.height = requireContext().dpToPx(600) // 设置高度
        params?.x = requireContext().dpToPx(50)
        params?.y = -requireContext().dpToPx(80)
        w?.attributes = params // 应用布局参数
        dialog.window?.setBackgroundDrawable(gradientDrawable)

        (mBinding.d as ImageView).setOnClickListener{
            dialog.dismiss()
        }

        // Fragments and titles are added in matching order, so index 0 is the QR page and index 1
        // the account-password page; tab positions and selectedTab use these indices.
        val adapter = FragmentTabAdapter(childFragmentManager)
        adapter.fragments.add(QrCodeFragment())
        adapter.titles.add(getString(R.string.register_login))
        adapter.fragments.add(TextInputFragment())
        adapter.titles.add(getString(R.string.account_password))
        (mBinding.f as NoScrollViewPager).adapter = adapter
        (mBinding.e as TabLayout).setupWithViewPager(mBinding.f as NoScrollViewPager)
        (mBinding.e as TabLayout).post {
            // Posted so the tab view exists and can take focus before the first page is shown.
            val position = selectedTab ?: 0
            (mBinding.e as TabLayout).getTabAt(position)!!.view.requestFocus()
            (mBinding.f as NoScrollViewPager).currentItem = position
            selectedTab = position
        }

        (mBinding.f as NoScrollViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        (mBinding.f as NoScrollViewPager).addOnPageChangeListener(PagerIndicatorListener(this))
        // Sizes the indicator to one tab once the tabs are laid out.
        (mBinding.e as TabLayout).post(DispatchRunnable(this, 10))
        (mBinding.f as NoScrollViewPager).setScrollAllowed(false) // 禁止左右滑动

        // Swiping is turned off, so these handlers are how the pages change: each tab gets its
        // index as a tag, becomes focusable, and switches the page when it gains focus.
        for (i in 0 until (mBinding.e as TabLayout).tabCount) {
            (mBinding.e as TabLayout).getTabAt(i)?.view?.setOnKeyListener { v1, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // Only the key-down of D-pad down is consumed; every other key and action
                    // returns false and is left to normal focus handling.
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN-> {
                            v1.clearFocus()
                            (mBinding.f as NoScrollViewPager).requestFocus()
                            true
                        }
                        else-> {
                            false
                        }
                    }
                } else {
                    false
                }
            }
            (mBinding.e as TabLayout).getTabAt(i)?.view?.tag = i
            (mBinding.e as TabLayout).getTabAt(i)?.view?.isFocusable = true
            (mBinding.e as TabLayout).getTabAt(i)?.view?.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Example: moving from tab 0 to tab 1 gives tag 1, which differs from
                    // selectedTab 0, so the pager shows page 1 and selectedTab becomes 1. Focus
                    // returning to the tab already selected changes nothing.
                    if ((v.tag as Int) != selectedTab) {
                        val position  = v.tag as Int
                        (mBinding.e as TabLayout).getTabAt(position)!!.view.requestFocus()
                        (mBinding.f as NoScrollViewPager).currentItem = position
                        selectedTab = position
                    }
                }
            }
        }

        return dialog
    }

    /**
     * Re-enters on the tab of the current page; throws if called before onCreateDialog sets mBinding.
     */
    override fun getFocusView(): View? {
        // Example: with the pager on page 1, the view of tab 1 is returned; a position with no tab
        // gives null.
        val position  = (mBinding.f as NoScrollViewPager).currentItem
        return (mBinding.e as TabLayout).getTabAt(position)?.view
    }

    override fun getLastFocusView(): View? {
        return null
    }
}
