/*
 * Holds an access token, its refresh token, its lifetime and the owning user id.
 */
package com.galveria.vrplay.http.bean.login

data class AppTokenDTO(
    var expiresIn: Int,
    var refreshToken: String,
    var token: String,
    var uid: String
)
