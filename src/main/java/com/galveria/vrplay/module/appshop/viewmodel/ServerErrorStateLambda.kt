/*
 * Supplies the app menu state for a server failure, with its error message.
 */
package com.galveria.vrplay.module.appshop.viewmodel

private object ServerErrorStateLambda : () -> AppMenuState {
    override fun invoke(): AppMenuState =
        AppMenuState(isServerError = true, errorMessage = "Server Error")
}
