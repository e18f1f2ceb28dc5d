package com.galveria.vrplay.module.login.fragment

/**
 * Login action telling that every check passed and the login request is under way.
 */
object ProceedLogin : LoginAction()
