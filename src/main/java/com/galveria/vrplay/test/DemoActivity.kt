/*
 * Test screen that wires three buttons to onClick. On start it shows the app's own label and logs
 * how many apps match the launcher intent, along with one stored preference value. Clicks log a
 * compound-growth series, a saved-state argument, or the launcher app count again.
 */
package com.galveria.vrplay.test

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import com.galveria.vrplay.IdRes
import com.galveria.vrplay.LayoutRes
import com.galveria.vrplay.base.BaseActivity
import databinding.ActivityTestBinding as DemoActivityBinding
import util.AppLauncher
import util.Logger
import util.SpUtil

class DemoActivity : BaseActivity<DemoActivityBinding>(LayoutRes.activity_test) {
    private val viewModel  by viewModels<DemoViewModel>()

    override fun initViews() {
        binding.tvButton.setOnClickListener { onClick(it) }
        binding.tvButton2.setOnClickListener { onClick(it) }
        binding.tvButton3.setOnClickListener { onClick(it) }

        val name = AppLauncher.buildLabel(AppLauncher.appContext().packageName)
        binding.tvLabel.text = name
        Logger.log(3, "DemoActivity", "onClick: " + AppLauncher.queryApps(hasLaunch()).size)

        val it = SpUtil.getInstance("").sharedPreferences
        Logger.log(3, "DemoActivity", "sp " + it.getString("123", ""))
    }

    fun onClick(view: View) {
        when (view.id) {
            IdRes.tv_button -> {
                var b = 50000f
                // Compounds 50000 by 30% per step for 12 steps: 65000, then 84500, ending near
                // 1.16 million; Float rounding shows in the later values.
                for (i in 1..12) {
                    b *= 1+0.3f
                    Logger.log(3, "DemoActivity", " " + i + " 年后aaa: " + b)
                }
            }

            IdRes.tv_button2 -> {
                 // Logs null when the saved state holds no name value.
                 Logger.log(3, "DemoVm", "DemoActivity: name=" + viewModel.savedStateHandle.get<String>("name"))
            }

            else -> {
                // Reached by tv_button3 and by any other view passed in.
                Logger.log(3, "DemoActivity", "onClick: " + AppLauncher.queryApps(hasLaunch()).size)
            }
        }
    }
}

/** The intent of the apps' launcher activities. */
private fun hasLaunch() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
