/*
 * LoginAction reporting a login that succeeded with these credentials.
 */
package com.galveria.vrplay.module.login.fragment

data class Success(val email: String, val password: String) : LoginAction()
