/*
 * Builds the app-management screen: a tab strip above a pager of three pages (updates, installed,
 * owned) and a refresh button. createBinding has to succeed before setupViews, which fills the
 * page and title lists, attaches the adapter and tabs, and wires focus and key handling. A holder
 * shared between the page listener and the refresh click carries a page as an AppShopCallback. As
 * a FocusEdgeListener it returns the tab at currentTabIndex as the top edge and nothing at the
 * bottom.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.click.ClickDispatcher
import click.FocusKeyListener
import com.galveria.vrplay.R
import com.galveria.vrplay.base.BaseFocusFragment
import com.google.android.material.tabs.TabLayout
import databinding.AppManagementBinding
import app.ui.dialog.NetworkDialogHelper
import app.dispatch.DispatchRunnable
import focus.FocusEdgeListener
import app.ui.focus.FocusChangeDispatcher
import kotlin.jvm.internal.Ref
import listing.FragmentTabAdapter
import logging.Logger
import com.galveria.vrplay.module.appshop.fragment.AppShopCallback as RefreshAccessor

class AppManagementFragment : BaseFocusFragment<AppManagementBinding>(), FocusEdgeListener {
    /**
     * Tab whose view getFocusEdgeTop returns.
     */
    var currentTabIndex = 0

    private lateinit var mAdapter: FragmentTabAdapter
    var savedTabIndex: Int? = 0

    private val tabKeyListener = FocusKeyListener(this, 6)
    private val tabFocusListener = FocusChangeDispatcher(this, 2)
    val pageFragments: ArrayList<Fragment> = ArrayList()
    private val pageTitles = ArrayList<String>()

    companion object {
        // Serves as a view-tag key, and View.setTag with a key needs a resource id, which is why a
        // resource id is used here.
        val tabIndexKey = R.id.guideline

        fun getTabIndex(view: View): Int {
            // An untagged view, or one whose tag is not an Int, reads as tab 0.
            return (view.getTag(tabIndexKey) as? Int) ?: 0
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AppManagementBinding {
        val view = inflater.inflate(R.layout.fragment_app_management, container, false)
        // Each required child is checked in turn, and id always holds the one just looked up, so a
        // miss falls through with id naming it. For example, if indicator is absent, id is
        // R.id.indicator and the exception message names that resource. fl_tabs and iv_return are
        // only checked and are not kept in the binding.
        var id = R.id.fl_tabs
        if (ViewBindings.findChildViewById<FrameLayout>(view, id) != null) {
            id = R.id.indicator
            val indicator = ViewBindings.findChildViewById<View>(view, id)
            if (indicator != null) {
                id = R.id.iv_refresh
                val ivRefresh = ViewBindings.findChildViewById<ImageView>(view, id)
                if (ivRefresh != null) {
                    id = R.id.iv_return
                    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                        id = R.id.tab
                        val tab = ViewBindings.findChildViewById<TabLayout>(view, id)
                        if (tab != null) {
                            id = R.id.vp
                            val vp = ViewBindings.findChildViewById<NoScrollViewPager>(view, id)
                            if (vp != null) {
                                return AppManagementBinding(view as ConstraintLayout, indicator, ivRefresh, tab, vp)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".concat(resourceName))
    }

    override fun setupViews() {
        // Clearing first keeps a repeated call from appending a second set of pages and titles.
        pageFragments.clear()
        pageTitles.clear()

        // i++ hands out 0, 1 and 2 in add order, so each page's lookup tag matches its pager
        // position.
        var i = 0
        pageFragments.add(
            getPageFragment(
                binding.vp, i++, AppUpdateFragment()
            )
        )
        pageFragments.add(
            getPageFragment(
                binding.vp, i++, AppInstalledFragment()
            )
        )
        pageFragments.add(
            getPageFragment(
                binding.vp, i++, AppOwnedFragment()
            )
        )

        pageTitles.add(getString(R.string.str_updates))
        pageTitles.add(getString(R.string.str_installed))
        pageTitles.add(getString(R.string.str_apps))

        Logger.log(3, "AppManagementFragment", "initView")
        binding.ivRefresh.setOnKeyListener(tabKeyListener)
        mAdapter = FragmentTabAdapter(childFragmentManager, pageFragments, pageTitles)
        binding.vp.adapter = mAdapter
        binding.tab.setupWithViewPager(binding.vp)

        // Posted so it runs after the current work on the UI thread, once setupWithViewPager has
        // created the tabs.
        binding.tab.post(DispatchRunnable(this, 9))

        binding.vp.offscreenPageLimit = 3
        // One holder is handed to both the page listener and the refresh click, so a value stored
        // in it through one is seen by the other. The first page must implement AppShopCallback or
        // this cast throws.
        val currentFragment = Ref.ObjectRef<RefreshAccessor>()
        currentFragment.element = pageFragments[0] as RefreshAccessor
        val viewPagerListener = AppManagementPageListener(this, currentFragment)
        binding.vp.addOnPageChangeListener(viewPagerListener)
        binding.ivRefresh.setOnClickListener(ClickDispatcher(currentFragment, 11))
        // Each tab view gets its index tag for getTabIndex, the focus background, and the same key
        // listener the refresh button uses.
        for (index in 0 until binding.tab.getTabCount()) {
            val tab = binding.tab.getTabAt(index)
            tab?.view?.setTag(tabIndexKey, index)
            tab?.view?.setBackgroundResource(R.drawable.focusbg)
            tab?.view?.onFocusChangeListener = tabFocusListener
            tab?.view?.setOnKeyListener(tabKeyListener)
        }

        binding.vp.setScrollAllowed(false)

    }

    fun getPageFragment(
        pager: ViewPager, index: Int, fragment: BaseFocusFragment<*>
    ): Fragment {
        // Reuse the page fragment the pager adapter already attached, if any
        val fragmentTag = "android:switcher:${pager.id}:${index.toLong()}"

        // If no fragment has that tag, the argument is returned as a new page.
        return childFragmentManager.findFragmentByTag(fragmentTag) ?: fragment
    }

    override fun getDefaultFocusView(): View? {
        return binding.tab.getTabAt(0)?.view
    }

    override fun onResume() {
        super.onResume()
        if (NetworkDialogHelper.isSettingsFocused()) {
            NetworkDialogHelper.findAppShopFragment(false)?.getCurrentItemView()?.requestFocus()
        }
    }

    override fun getFocusEdgeTop(): View? {
        // getTabAt gives null for an index outside the tab range, so no edge view is returned
        // then.
        return binding.tab.getTabAt(currentTabIndex)?.view.also {
            Logger.log(3, "AppManagementFragment", " onFocusEdgeTop ${it} index${currentTabIndex} ")
        }
    }

    override fun getFocusEdgeBottom(): View? {
        return null
    }

}

/** Java's String.concat, as createBinding builds its message. */
private fun String.concat(other: String) = this + other
