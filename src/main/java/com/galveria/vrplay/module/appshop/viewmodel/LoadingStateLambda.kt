/*
 * Supplies the app menu state shown while content is loading.
 */
package com.galveria.vrplay.module.appshop.viewmodel

private object LoadingStateLambda : () -> AppMenuState {
    override fun invoke(): AppMenuState = AppMenuState(isLoading = true)
}
