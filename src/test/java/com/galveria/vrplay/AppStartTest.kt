/*
 * Checks under Robolectric what the application start leaves behind and how DeviceInfoStartup
 * derives the cid and the first-install tag. Robolectric creates MyApp afresh for each test, so
 * its startups have already run when the first line of a test executes. startDeviceInfo then runs
 * DeviceInfoStartup alone once more. That lets a test change permissions, storage state or SDK_INT
 * between two starts and compare DeviceConfig, the shared static state the startups write, before
 * and after.
 */
package com.galveria.vrplay

import android.Manifest
import android.os.Build
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import autosize.AutoSizeConfig
import com.bumptech.glide.Glide
import com.galveria.vrplay.common.DeviceConfig
import com.galveria.vrplay.common.startup.DeviceInfoStartup
import com.liulishuo.filedownloader.FileDownloader
import com.rousetime.android_startup.StartupManager
import com.zy.multistatepage.MultiStatePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app: MyApp = ApplicationProvider.getApplicationContext()

    /**
     * Builds a StartupManager holding only DeviceInfoStartup and blocks on await, so DeviceConfig
     * is rewritten before the caller's next line; no other startup runs again.
     */
    private fun startDeviceInfo() =
        StartupManager.Builder().addStartup(DeviceInfoStartup()).build(app).start().await()

    @Test
    fun startRunsTheSixStartupsAndFillsDeviceConfig() {
        // One check per startup: screen sizing, the downloader with the image loader, the
        // multi-state page defaults, the crash handler and the device info.
        assertTrue(AutoSizeConfig.getInstance().initialized)
        assertTrue(FileDownloader.getImpl() != null && Glide.get(app) != null)
        assertEquals("loading...", MultiStatePage.getConfig().loadingMsg)
        // The default uncaught-exception handler is recognised by its class name's package prefix,
        // which shows the start replaced the platform's handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith("com.blankj"))
        assertEquals(app.packageName, DeviceConfig.appKey)
        assertTrue(DeviceConfig.model.isNotEmpty() && DeviceConfig.language.isNotEmpty())
        // The cid must be longer than two characters, because the next test compares cids with
        // their last two characters dropped.
        assertTrue(DeviceConfig.country.isNotEmpty() && DeviceConfig.getCid().length > 2)
    }

    @Test
    fun withoutStoragePermissionTheCidIsFreshEachStartAndNotKept() {
        // The cid the application start produced, kept to compare with the one from a second
        // start.
        val first = DeviceConfig.getCid()
        // Without WRITE_EXTERNAL_STORAGE no cid file exists, so the tag is -1 after both starts.
        assertEquals("-1", DeviceConfig.firstInstallTag)
        startDeviceInfo()
        assertEquals("-1", DeviceConfig.firstInstallTag)
        // A second start gives a different cid that matches the first in everything but its last
        // two characters.
        assertNotEquals(first, DeviceConfig.getCid())
        assertTrue(first.dropLast(2) == DeviceConfig.getCid().dropLast(2))
    }

    /** Build as on a device that denies the serial read to an app without the phone-state permission. */
    @Implements(Build::class)
    class DeniedSerialBuild {
        companion object {
            /**
             * Robolectric runs this in place of Build.getSerial, so every serial read in the test
             * throws the way it does on a device without the permission.
             */
            @JvmStatic
            @Implementation
            fun getSerial(): String = throw SecurityException("READ_PHONE_STATE not granted")
        }
    }

    @Test
    @Config(shadows = [DeniedSerialBuild::class])
    fun onOreoToPieADeniedSerialReadGivesNoSerialAndTheStartGoesOn() {
        val first = DeviceConfig.getCid()
        // SDK_INT is set to P only after the application start, so just the restarted
        // DeviceInfoStartup sees Pie; its serial read throws, and the test expects an empty
        // serialSn and a finished start rather than a crash.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        startDeviceInfo()
        assertEquals("", DeviceConfig.serialSn)
        // The cid still changes from the first start, so it is built even when no serial is
        // available.
        assertNotEquals(first, DeviceConfig.getCid())
    }

    @Test
    fun cidIsWrittenToDocumentsAndReadBackOnTheNextStart() {
        // With the storage permission granted and storage mounted, DeviceInfoStartup can write its
        // cid file under the public Documents folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        startDeviceInfo()
        val documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        // the file is named by the hex of the package name's bytes
        val file = File(documents, "uuid/636f6d2e67616c76657269612e7672706c6179.txt")
        // The start that writes the file sets the tag to 1 and writes the cid as the file's whole
        // text.
        assertEquals("1", DeviceConfig.firstInstallTag)
        assertEquals(DeviceConfig.getCid(), file.readText())
        val cid = DeviceConfig.getCid()
        // The next start finds the file, sets the tag to 0 and takes the cid back from it, so the
        // cid is unchanged and isFirstInstall is false.
        startDeviceInfo()
        assertEquals("0", DeviceConfig.firstInstallTag)
        assertEquals(cid, DeviceConfig.getCid())
        assertTrue(!DeviceConfig.isFirstInstall)
    }
}
