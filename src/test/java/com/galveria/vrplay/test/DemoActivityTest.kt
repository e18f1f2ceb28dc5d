/*
 * Starts DemoActivity with a name extra after giving the shadow package manager one more launcher
 * activity, then checks the label. It then clicks the three buttons and searches ShadowLog for
 * what they wrote. The logs are the only output checked, so the assertions depend on each button's
 * exact log text.
 */
package com.galveria.vrplay.test

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DemoActivityTest {

    @Test
    fun demoScreenShowsItsLayoutAndItsButtonsLogWhatTheyCompute() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Without this entry, the launcher query would see only the app's own home screen.
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.vr.chess"; name = "Main" }
        })
        val intent = Intent(app, DemoActivity::class.java).putExtra("name", "Ann")
        // setup() runs through resume, so the binding is inflated before the clicks.
        val binding = Robolectric.buildActivity(DemoActivity::class.java, intent).setup().get().binding
        assertEquals("VRPlay", binding.tvLabel.text.toString())

        // Drops the setup's logs so that only lines from the clicks are searched.
        ShadowLog.clear()
        binding.tvButton.performClick()
        binding.tvButton2.performClick()
        binding.tvButton3.performClick()
        val logs = ShadowLog.getLogs().map { it.msg }
        // 50000 grown by 30% a year, in Float steps, after 12 years
        assertTrue(logs.any { it.contains(" 12 年后aaa: 1164903.6") })
        // the view model's SavedStateHandle holds the intent's extras
        assertTrue(logs.any { it.contains("DemoActivity: name=Ann") })
        // the launcher entries: the one added above and this app's own home screen
        assertTrue(logs.any { it.contains("onClick: 2") })
    }
}
