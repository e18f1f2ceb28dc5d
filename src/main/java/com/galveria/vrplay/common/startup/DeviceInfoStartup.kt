/*
 * Collects device and app identity into the DeviceConfig singleton at startup and decides the cid,
 * a client id kept in a file under the public Documents directory. It also sets up a 30 MiB disk
 * cache and records a first-install flag in SpUtil's preferences. The cid file is used only when
 * WRITE_EXTERNAL_STORAGE is granted and external storage is enabled. firstInstallTag then records
 * "0" when the file held a cid, "1" when a new cid was generated and written, and "-1" when no
 * path was available. The framework runs this off the main thread while the main thread waits.
 */
package com.galveria.vrplay.common.startup

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import com.galveria.vrplay.common.DeviceConfig
import com.rousetime.android_startup.AndroidStartup
import com.rousetime.android_startup.Startup
import com.blankj.utilcode.util.CacheDiskUtils
import util.AppLauncher
import util.Logger
import util.PathUtils
import util.SpUtil
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.util.Locale
import java.util.concurrent.Executor

/**
 * 设备信息
 */
class DeviceInfoStartup : AndroidStartup<Boolean>() {

    override fun createExecutor(): Executor {
        return super.createExecutor()
    }

    override fun create(context: Context): Boolean {
        // The size limit is 30 * 1024 * 1024 = 31,457,280 bytes. Int.MAX_VALUE is the entry-count
        // limit, so size is the only practical bound.
        AppLauncher.diskCache = CacheDiskUtils.getInstance(30 * 1024 * 1024L, Int.MAX_VALUE)
        DeviceConfig.apply {
            appKey = context.packageName
            channelCode = "1"
            appVerName = AppLauncher.getAppVersionName(AppLauncher.getApp().packageName)
            appVerCode = AppLauncher.appVersionCode()
            // All whitespace is stripped, so "Pixel 7 Pro" becomes "Pixel7Pro", and a null MODEL
            // gives an empty string.
            model = Build.MODEL?.trim()?.replace("\\s*".toRegex(), "").orEmpty()
            // A blank country or language from the default locale falls back to "CN" and "zh"
            // respectively.
            country = Locale.getDefault().country.takeUnless { it.isNullOrBlank() } ?: "CN"
            language = Locale.getDefault().language.takeUnless { it.isNullOrBlank() } ?: "zh"
            // On Q and later, a denied serial read is caught and gives "". On O to P, getSerial is
            // called and caught the same way, and before O the static SERIAL field is used.
            serialSn = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    @SuppressLint("HardwareIds")
                    Build.getSerial()
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    ""
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    @SuppressLint("MissingPermission")
                    Build.getSerial()
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    ""
                }
            } else {
                @Suppress("DEPRECATION")
                Build.SERIAL
            }
        }

        val hasPermission = AppLauncher.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Log.d(
            "PathUtils",
            "getUUidPath: " + (if (!AppLauncher.isSdCardEnabled()) ""
            else PathUtils.pathOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)))
        )
        // Only with storage permission and enabled external storage does this give
        // "<Documents>/uuid". Every other case gives an empty path, which sends the code to the
        // no-file branch below.
        val uuidPath = if (hasPermission) {
            AppLauncher.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val documentsPath = if (!AppLauncher.isSdCardEnabled()) {
                ""
            } else {
                PathUtils.pathOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))
            }
            if (!documentsPath.isNullOrEmpty()) "$documentsPath/uuid" else ""
        } else {
            ""
        }
        if(uuidPath.isNotBlank()){
            // 包名的十六进制形式作为文件名
            val pn = context.packageName.toByteArray().let { BigInteger(1, it).toString(16) }
            val file = File(uuidPath, pn+".txt")
            var fileBytes: ByteArray? = null
            if (AppLauncher.isFileExists(file)) {
                try {
                    // The file is read whole in chunks of up to 524288 bytes. An IOException while
                    // reading, or a missing file, leaves fileBytes null, so the code below treats
                    // it like an absent file and writes a new cid over it.
                    val stream = BufferedInputStream(FileInputStream(file), 524288)
                    var output: ByteArrayOutputStream? = null
                    try {
                        output = ByteArrayOutputStream()
                        val buffer = ByteArray(524288)
                        while (true) {
                            val read = stream.read(buffer, 0, 524288)
                            if (read == -1) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        fileBytes = output.toByteArray()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            stream.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        try {
                            output?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
            // The content is decoded with the platform default charset, and an empty file counts
            // the same as a missing one.
            val pnMd5 = fileBytes?.let { String(it) }
            if (!pnMd5.isNullOrEmpty()) {
                DeviceConfig.let {
                    it.firstInstallTag = "0"
                    it.cid = pnMd5
                }
            }else {
                DeviceConfig.let {
                    it.firstInstallTag = "1"
                    it.cid = DeviceConfig.generateCid()
                }
                // Passing false replaces any earlier content, so the file holds just the new cid.
                AppLauncher.writeText(file, DeviceConfig.getCid(), false)
            }
        }else{
            // Without a usable path, the cid is generated anew on this run and is not written to
            // any file.
            DeviceConfig.let {
                it.firstInstallTag = "-1"
                it.cid = DeviceConfig.generateCid()
            }
        }
        // The flag is read before it is written back as true, so isFirstInstall is true only while
        // the preference is still unset. apply stores the new value asynchronously.
        DeviceConfig.isFirstInstall =
            !SpUtil.get("").sp.getBoolean(DeviceConfig.installedKey, false) // 是否首次安装，供标记用
        SpUtil.get("").sp.edit().putBoolean(DeviceConfig.installedKey, true).apply()

        Logger.log(
            Log.DEBUG, "DataHolder",
            "cid=${DeviceConfig.getCid()} reinstall: ${DeviceConfig.isFirstInstall} firstInstall=${DeviceConfig.firstInstallTag} " +
                "model=${DeviceConfig.model} \n serial=${DeviceConfig.serialSn} " +
                "appVerName=${DeviceConfig.appVerName} appVerCode=${DeviceConfig.appVerCode} " +
                "channelCode=${DeviceConfig.channelCode}  country ${DeviceConfig.country}  language${DeviceConfig.language}"
        )
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun dependencies(): MutableList<Class<out Startup<*>>>? {
        return null
    }

    override fun waitOnMainThread(): Boolean {
        return true
    }
}
