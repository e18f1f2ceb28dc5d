/*
 * Keeps process-wide device and app metadata and builds the client id. generateCid looks for a
 * device id in the udid field, then in preferences, and otherwise derives one from the Android id
 * or a random UUID through saveUdid, which stores and caches it; two random letters are then
 * appended. The lateinit and notNull fields must be assigned before anything reads them, such as
 * DeviceInfo's defaults, or the read throws.
 */
package com.galveria.vrplay.common

import android.provider.Settings
import android.text.TextUtils
import kotlin.properties.Delegates
import kotlin.random.Random
import util.AppLauncher
import util.Logger
import util.SpUtil
import java.util.UUID

object DeviceConfig {

    /**
     * Renaming the JVM getter to cid() avoids a signature clash with the explicit getCid() below.
     */
    @get:JvmName("cid")
    lateinit var cid: String

    fun getCid(): String = cid

    var deviceBrand: String? = null
    lateinit var model: String
    lateinit var serialSn: String
    var appKey: String? = null
    val packageName get() = appKey
    lateinit var channelCode: String
    lateinit var language: String
    lateinit var country: String
    var isFirstInstall = false
    var appVerCode: Int by Delegates.notNull()
    lateinit var appVerName: String
    var unknownValue = "-1"
    var firstInstallTag = unknownValue
    const val installedKey = "tag_first_install"

    fun generateCid(): String {
        var cid = ""
        Logger.log(3, "DataHolder", "cid=$cid")
        if (cid.isBlank()) {
            cid = if (udid == null) {
                // Rechecks udid under the lock so that concurrent first calls don't each create
                // and store a different id.
                synchronized(DeviceConfig::class.java) {
                    if (udid != null) {
                        udid!!
                    } else {
                        // unique device id cached in preferences
                        val stored = SpUtil.getInstance("Utils").sp.getString("KEY_UDID", null)
                        if (stored != null) {
                            udid = stored
                            stored
                        } else {
                            var udid: String? = null
                            try {
                                var androidId = Settings.Secure.getString(AppLauncher.getApp().contentResolver, "android_id")
                                // this value counts as no android id
                                if ("9774d56d682e549c" == androidId || androidId == null) {
                                    androidId = ""
                                }
                                if (!TextUtils.isEmpty(androidId)) {
                                    // Prefix "2" marks ids hashed from the Android id. Prefix "9"
                                    // below marks random ones, used when the id is missing,
                                    // rejected or the lookup threw.
                                    udid = saveUdid("2", androidId)
                                }
                            } catch (e: Exception) {
                            }
                            udid ?: saveUdid("9", "")
                        }
                    }
                }
            } else {
                udid!!
            }
        }
        Logger.log(3, "DataHolder", "cid2=$cid")
        // two random lowercase letters appended to the id
        val builder = StringBuilder()
        repeat(2) {
            builder.append(('a'..'z').random(Random.Default))
        }
        // The result is 35 chars: a 1-char prefix plus 32 hex digits, then the 2 letters, which
        // differ on every call.
        return cid + builder.toString()
    }

    /** The device id derived once per process, kept in SP "Utils" under KEY_UDID. */
    private var udid: String? = null

    private fun saveUdid(prefix: String, id: String): String {
        // A name-based UUID is deterministic, so the same Android id yields the same value even if
        // preferences are cleared.
        val uuid = if (id.isEmpty()) UUID.randomUUID() else UUID.nameUUIDFromBytes(id.toByteArray())
        val value = prefix + uuid.toString().replace("-", "")
        SpUtil.getInstance("Utils").sp.edit().putString("KEY_UDID", value).apply()
        udid = value
        return value
    }
}
