/*
 * Supplies the app menu state for a network failure, with its message.
 */
package com.galveria.vrplay.module.appshop.viewmodel

private object NetErrorStateLambda : () -> AppMenuState {
    override fun invoke(): AppMenuState =
        AppMenuState(isNetError = true, errorMessage = "Network Error")
}
