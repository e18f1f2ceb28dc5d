/*
 * Base activity that applies a stored app language, records the screen size in the autosize
 * config, inflates the layout and wraps it in a binding. attachBaseContext runs first and may swap
 * in a locale-specific context. onCreate then stores the sizes, sets the content view and builds
 * the binding from the content root's children. It binds that binding to the activity's lifecycle
 * and finally calls initViews and initData.
 */
package com.galveria.vrplay.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import binding.BaseBinding
import binding.BindingMapper
import autosize.AutoSizeConfig
import autosize.Preconditions
import java.util.Locale
import helpers.ViewFinder
import util.AppLauncher
import util.Logger
import util.SpUtil

/**
 * onCreate is final; subclasses hook in through initViews, then initData, which run only after
 * binding is set and bound to this lifecycle owner.
 */
abstract class BaseActivity<T : BaseBinding>(private val layoutId: Int) : AppCompatActivity() {
    /**
     * Assigned once in onCreate before initViews; reading it earlier throws because it is
     * lateinit.
     */
    lateinit var binding: T

    /** The binding as the caller's binding type. */
    @JvmName("bindingAs")
    fun <B> getBinding(): B = binding as B

    //key,应用语言
    final override fun attachBaseContext(base: Context) {
        var base = base
        Logger.log(Log.DEBUG, "${BaseActivity::class.java.simpleName}", "attachBaseContext: ")
        val spc = SpUtil.getInstance("Utils")
        val language = spc.prefs.getString("KEY_LOCALE", "")
        // An empty value or VALUE_FOLLOW_SYSTEM keeps the incoming context, as does a string that
        // stringToLocale turns into null.
        if (!TextUtils.isEmpty(language) && "VALUE_FOLLOW_SYSTEM" != language) {
            val locale: Locale? = AppLauncher.stringToLocale(language)
            if (locale != null) {
                val config = base.resources.configuration
                config.setLocale(locale)
                base = base.createConfigurationContext(config)
            }
        }
        super.attachBaseContext(base)
    }

    @Override
    final override fun onCreate(savedInstanceState: Bundle?) {
        //获取屏幕 宽 高
        val sizes: IntArray = ViewFinder.getScreenSize(this)
        // The sizes are stored before super.onCreate and setContentView, so they are already set
        // when the layout is inflated.
        val sizeConfig = AutoSizeConfig.getInstance()
        // screen width
        Preconditions.checkArgument(sizes[0] > 0, "screenWidth must be > 0")
        sizeConfig.screenWidth = sizes[0]
        // screen height
        Preconditions.checkArgument(sizes[1] > 0, "screenHeight must be > 0")
        sizeConfig.screenHeight = sizes[1]
        Logger.log(Log.DEBUG, "${BaseActivity::class.java.simpleName}", "autoSize: w=" + sizes[0] + ",   h=" + sizes[1] + " ")

        super.onCreate(savedInstanceState)
        val mapper = BindingMapper.mapper
        val layout = layoutId
        setContentView(layout)
        val root = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val childrenCount = root.childCount
        // With exactly one child under the content root, that view is passed alone. Otherwise,
        // including zero children, every child is passed in order as an array.
        val binding: T = if (childrenCount == 1) mapper.getDataBinder(null, root.getChildAt(childrenCount - 1),layout)
                                     as T
        else {
            val views = Array<View>(childrenCount) {
                root.getChildAt(it)
            }
            mapper.getDataBinder(null, views, layout) as T
        }
        this.binding = binding
        binding.bindLifecycleOwner(this)
        initViews()
        initData()
    }

    open fun initViews() {}

    open fun initData() {}
}
