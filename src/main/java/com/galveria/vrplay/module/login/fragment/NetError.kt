/*
 * LoginAction reporting a network failure, with a message to display.
 */
package com.galveria.vrplay.module.login.fragment

data class NetError(
    val message: String
) : LoginAction()
