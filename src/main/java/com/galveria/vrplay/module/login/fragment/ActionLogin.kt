package com.galveria.vrplay.module.login.fragment

import com.bumptech.glide.c_2

/**
 * Carries the email and password entered for a login attempt.
 */
data class ActionLogin(
    val email: String,
    val password: String
) :
    c_2()
