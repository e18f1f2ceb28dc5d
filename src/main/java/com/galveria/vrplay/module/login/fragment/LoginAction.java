/*
 * Empty base type shared by login actions such as ActionForgetPassword.
 */
package com.galveria.vrplay.module.login.fragment;

public abstract class LoginAction {}
