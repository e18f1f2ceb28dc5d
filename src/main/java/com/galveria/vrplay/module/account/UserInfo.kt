package com.galveria.vrplay.module.account

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * An endTime of 0 means no known expiry, so the interceptor never refreshes that token.
 */
data class UserInfo(
    val uid: String,
    val email: String = "",
    val nickName: String,
    val avatar: String = "",
    val refreshToken: String,
    val token: String,
    val expiresIn: Long,
    val endTime:Long=0,
) : Serializable {
    
    // Absolute expiry time in millis for a lifetime given in seconds
    fun getEndTime(expiresInSeconds: Long) = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresInSeconds)
    
}
