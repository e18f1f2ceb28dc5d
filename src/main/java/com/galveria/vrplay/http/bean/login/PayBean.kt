/*
 * Holds a payment order's QR code and expiry, and formats the remaining payment time for display.
 * The countdown is recomputed from the system clock on each read of timeStr.
 */
package com.galveria.vrplay.http.bean.login

import com.galveria.vrplay.MyApp
import com.galveria.vrplay.StringRes

data class PayBean(
    val qrcode:String = "",
    val code: String? = "",
    val expiresIn:Int = 0,
    val orderId:String="",
    val startTime: Long = 0,

) {

    val timeStr: String
        get() {
            val hasLeaveTime = startTime + expiresIn * 1000 - System.currentTimeMillis()

            return if (hasLeaveTime <= 0) {
                MyApp.getApp().getString(StringRes.pay_timeout)
            } else {
                // With 125000 ms left, minutes are 125000 / 60000 = 2 and seconds are 125 % 60 =
                // 5, giving "02:05".
                val timeStr = "%02d:%02d".format(hasLeaveTime / 60000, hasLeaveTime / 1000 % 60)

                MyApp.getApp().getString(StringRes.str_payTime,timeStr)
            }
        }
}
