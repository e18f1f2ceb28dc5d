package com.galveria.vrplay.module.appshop.viewmodel

/**
 * All flags default to false and errorMessage to null until a load reports.
 */
data class AppMenuState(
    val isLoading: Boolean = false,
    val isNetError: Boolean = false,
    val isServerError: Boolean = false,
    val isSuccess: Boolean = false,
    val errorMessage: String? = null
) {
    /** Set on a loaded state that came while offline. */
    var isEmpty: Boolean = false

    /** A loaded state as the view model writes it. */
    constructor(isEmpty: Boolean = false, isSucceed: Boolean) : this(isSuccess = isSucceed) {
        this.isEmpty = isEmpty
    }
}
