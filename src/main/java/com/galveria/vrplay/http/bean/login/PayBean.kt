package com.galveria.vrplay.http.bean.login

import com.galveria.vrplay.MyApp
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.app
import com.galveria.vrplay.fyext.getAppString
import n2.DateFormatCache
import java.text.SimpleDateFormat
import java.util.Date

data class PayBean(
    val qrcode:String = "",
    val code: String? = "",
    val expiresIn:Int = 0,
    val orderId:String="",
    val startTime: Long = 0,

) {

    val timeStr: String
        get() {
            // expiresIn counts seconds and startTime milliseconds, so the remaining time is in
            // milliseconds; zero or less means expired.
            val hasLeaveTime = startTime + expiresIn * 1000 - System.currentTimeMillis()

            return if (hasLeaveTime <= 0) {
                getAppString(StringRes.pay_timeout)
            } else {
                // Cached formatter, created and stored on first use
                @Suppress("UNCHECKED_CAST")
                val formats = DateFormatCache.cache.get() as MutableMap<String, SimpleDateFormat>
                val format = formats["mm:ss"] ?: SimpleDateFormat("mm:ss").also { formats["mm:ss"] = it }
                // Remaining milliseconds print as minutes and seconds, e.g. 90000 becomes 01:30.
                val timeStr = format.format(Date(hasLeaveTime))

                MyApp.app.getString(StringRes.str_payTime,timeStr)
            }
        }
}
