package com.galveria.vrplay.http.bean.login

import com.galveria.vrplay.MyApp
import com.galveria.vrplay.StringRes
import com.blankj.utilcode.util.TimeUtils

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
                MyApp.getApp().getString(StringRes.pay_timeout)
            } else {
                // Cached formatter, created and stored on first use
                // Remaining milliseconds print as minutes and seconds, e.g. 90000 becomes 01:30.
                val timeStr = TimeUtils.millis2String(hasLeaveTime, "mm:ss")

                MyApp.getApp().getString(StringRes.str_payTime,timeStr)
            }
        }
}
