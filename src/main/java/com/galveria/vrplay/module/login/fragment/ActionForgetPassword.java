/*
 * Singleton LoginAction for the forgotten-password case; equality holds across all instances, and
 * the fixed hashCode matches that equality.
 */
package com.galveria.vrplay.module.login.fragment;

public final class ActionForgetPassword extends LoginAction {
    public static final ActionForgetPassword INSTANCE = new ActionForgetPassword();

    public boolean equals(Object other) {
        return this == other || (other instanceof ActionForgetPassword);
    }

    public int hashCode() {
        return -2062489109;
    }

    public String toString() {
        return "ActionForgetPassword";
    }
}
