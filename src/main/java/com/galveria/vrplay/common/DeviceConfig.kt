package com.galveria.vrplay.common

import android.provider.Settings
import android.text.TextUtils
import kotlin.properties.Delegates
import kotlin.random.Random

object DeviceConfig {

    lateinit var cid: String

    var deviceBrand: String? = null
    lateinit var model: String
    lateinit var serialSn: String
    var appKey: String? = null
    lateinit var channelCode: String
    lateinit var language: String
    lateinit var country: String
    var isFirstInstall = false
    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    var appVerCode: Int by Delegates.notNull()
    var unknownValue = "-1"
    const val firstInstallTag = "tag_first_install"

    fun generateCid(): String {
        var cid = ""
        n2.n_2.f(3, "DataHolder", "cid=$cid")
        if (cid.isBlank()) {
            cid = if (n2.i.a == null) {
                synchronized(n2.i::class.java) {
                    // Checked again under the lock so that only one thread derives and stores the
                    // id.
                    if (n2.i.a != null) {
                        n2.i.a
                    } else {
                        // unique device id cached in preferences
                        val stored = n2.v_2.a("Utils").a.getString("KEY_UDID", null)
                        // A stored id is reused before any new one is derived.
                        if (stored != null) {
                            n2.i.a = stored
                            n2.i.a
                        } else {
                            var udid: String? = null
                            try {
                                var androidId = Settings.Secure.getString(n2.i.j().contentResolver, "android_id")
                                // this value counts as no android id
                                if ("9774d56d682e549c" == androidId || androidId == null) {
                                    androidId = ""
                                }
                                // An empty android id skips the "2" form and falls through to the
                                // "9" form.
                                if (!TextUtils.isEmpty(androidId)) {
                                    udid = n2.i.L("2", androidId)
                                }
                            } catch (e: Exception) {
                            }
                            // Any exception above also leaves udid null, so this fallback applies.
                            udid ?: n2.i.L("9", "")
                        }
                    }
                }
            } else {
                n2.i.a
            }
        }
        n2.n_2.f(3, "DataHolder", "cid2=$cid")
        // two random lowercase letters appended to the id
        val builder = StringBuilder()
        // Each call gets a fresh suffix, for example "abc" becomes "abcqk", one of 26 × 26 = 676
        // endings.
        repeat(2) {
            builder.append(('a'..'z').random(Random.Default))
        }
        return cid + builder.toString()
    }
}
