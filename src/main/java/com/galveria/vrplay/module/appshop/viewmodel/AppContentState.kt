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
) {
    /** A state as AppContent2VM writes it: lastEntryIsComplete is the first page, endComplete the end, disconnected no network. */
    constructor(
        lastEntryIsComplete: Boolean, isLoading: Boolean = false, isError: Boolean = false, endComplete: Boolean = false,
        disconnected: Boolean = false, appList: List<Any> = emptyList(), errorMsg: String = "",
    ) : this(isLoading, disconnected, isError, false, endComplete, lastEntryIsComplete, appList, errorMsg)

    /** A page loaded (loadingMore), as AppContent2VM writes it. */
    constructor(loadingMore: Boolean, endComplete: Boolean, appList: List<Any>) :
        this(isSuccess = loadingMore, isEnd = endComplete, appList = appList)
}
