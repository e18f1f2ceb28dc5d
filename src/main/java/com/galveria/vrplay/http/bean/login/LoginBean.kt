package com.galveria.vrplay.http.bean.login

import java.util.concurrent.TimeUnit

/**
 * desc   : 登录实体类
 */
data class LoginBean(


    var expiresIn: Long,
    var refreshToken: String,

    var token: String,
    var uid: String
) {
    /**
     * Returns the time in milliseconds at which a validity of the given seconds,
     * counted from now, ends.
     */
    fun getEndTime(expiresInSeconds: Long): Long {
        val now = System.currentTimeMillis()
        // Seconds become milliseconds before now is added. For example, 3600 seconds at now = 1000
        // gives 3,601,000. The result uses the argument, not the expiresIn field.
        return TimeUnit.MILLISECONDS.convert(expiresInSeconds, TimeUnit.SECONDS) + now
    }
}
