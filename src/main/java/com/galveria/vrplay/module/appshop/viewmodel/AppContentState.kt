package com.galveria.vrplay.module.appshop.viewmodel

/**
 * Every flag defaults to false, so a bare instance means nothing loaded yet.
 */
data class AppContentState(
    val isLoading: Boolean = false,
    val isNetError: Boolean = false,
    val isError: Boolean = false,
    val isSuccess: Boolean = false,
    val isEnd: Boolean = false,
    val isFirstPage: Boolean = false,
    val appList: List<Any> = emptyList(),
    val errorMsg: String = "",
)
