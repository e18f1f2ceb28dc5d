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
)
