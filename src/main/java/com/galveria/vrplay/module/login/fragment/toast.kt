/*
 * LoginAction carrying a short message text to show the user.
 */
package com.galveria.vrplay.module.login.fragment

data class ToastMessage(val message: String) : LoginAction()
