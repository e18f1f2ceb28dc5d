/*
 * Holds a user's profile, with the registration time as a timestamp.
 */
package com.galveria.vrplay.module.login.model

data class UserInfoVO(
    val uid: String = "",
    val nickName: String = "",
    val email: String? = "",
    val avatar: String = "",
    val registerTime: Long = 0L,//注册时间的时间戳
)
