/*
 * Pairs a user's profile fields with that user's token data.
 */
package com.galveria.vrplay.http.bean.login

data class Account(
    var appTokenDTO: AppTokenDTO,
    var avatar: String,
    var cid: String,
    var nickName: String,
    var uid: String
)
