package com.galveria.vrplay.module.login.fragment

import com.galveria.vrplay.module.login.fragment.LoginAction as c_2

/**
 * Carries the email and password entered for a login attempt.
 */
data class ActionLogin(
    val email: String,
    val password: String
) :
    c_2()
