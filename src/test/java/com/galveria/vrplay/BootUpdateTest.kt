/*
 * Checks BootReceiver's work on BOOT_COMPLETED: the APKs in the myapp folder beside the external
 * cache are deleted, kept or handed to the installer according to package, version and signature.
 * apk writes a dummy file and registers its archive info with the shadow PackageManager, since
 * Robolectric cannot parse it. boot sends the broadcast, finds the coroutine the receiver launched
 * on MyApp.scope and waits for it, then reads the activity it started. The installed app's
 * signature is set first, because every APK is compared with it.
 */
package com.galveria.vrplay

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BootUpdateTest {

    private val app: MyApp = ApplicationProvider.getApplicationContext()

    /**
     * Wraps one signature in a SigningInfo through its shadow; equal hex strings give equal
     * signatures, which is how an APK is marked as signed like the app.
     */
    private fun signed(sig: String) = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(sig))) }

    /** An APK file in [dir] whose archive info Robolectric's PackageManager answers (it can't read signatures). */
    private fun apk(dir: File, name: String, pkg: String, version: Int, sig: String) = File(dir, name).also {
        it.writeText("apk")
        shadowOf(app.packageManager).setPackageArchiveInfo(it.path, PackageInfo().apply {
            packageName = pkg
            versionCode = version
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
            signingInfo = signed(sig)
        })
    }

    /** Sends BOOT_COMPLETED, waits for the work BootReceiver launched, returns the activity it started. */
    private fun boot(): Intent? {
        // The receiver's work is found as the one new child job of the app scope; single fails the
        // test if the broadcast launched none or more than one.
        val scope = MyApp.scope.value.coroutineContext.job
        val before = scope.children.toSet()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val work = (scope.children - before).single()
        // The loop sleeps in real time and idles the main looper in turn, so the job can finish
        // and anything it posts to the main thread runs.
        while (!work.isCompleted) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // nextStartedActivity removes what it returns, so each boot reads only the start it
        // caused, and null when there was none.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun bootDeletesStaleApksAndOpensTheInstallerForTheNewerSameSignedOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The installed app is given signature 0a0b, the one every APK below is compared against.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signed("0a0b")
        // the folder BootReceiver scans
        val dir = File(app.externalCacheDir!!.parentFile, "myapp").apply { mkdirs() }
        // After the first boot only foreign.apk remains: the APK of another package and the
        // same-signed version 1 are deleted, while version 3 with signature 0c0d stays.
        apk(dir, "other.apk", "com.other.app", 9, "0a0b")
        apk(dir, "stale.apk", app.packageName, 1, "0a0b")
        apk(dir, "foreign.apk", app.packageName, 3, "0c0d")
        // a newer APK signed otherwise is kept but never installed
        assertNull(boot())
        assertEquals(listOf("foreign.apk"), dir.list()!!.toList())

        // A same-signed version 2 is kept and opened; the view intent carries the APK type and a
        // content URI of the app's fileProvider authority with the path /myapp/newer.apk.
        apk(dir, "newer.apk", app.packageName, 2, "0a0b")
        val started = boot()!!
        assertEquals(listOf("foreign.apk", "newer.apk"), dir.list()!!.sorted())
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals("com.galveria.vrplay.fileProvider", started.data!!.authority)
        assertEquals("/myapp/newer.apk", started.data!!.path)
    }
}
