/*
 * Login request carrying the entered email and password as a LoginAction.
 */
package com.galveria.vrplay.module.login.fragment

data class ActionLogin(
    val email: String,
    val password: String
) :
    LoginAction()
