/*
 * Loads an app list page by page for one type tag and publishes each outcome as a new
 * AppContentState, through a StateFlow and a lazily shared copy of it. Each getAppList call emits
 * a loading state, checks the tag and the network, fetches the next page, adds its records to an
 * accumulated list and advances the page counter kept in pageInfo. The list and the counter
 * persist across calls, so loadMore and load both continue from the next page rather than starting
 * over. A NetworkConnectedHandler is registered when the object is built and unregistered in
 * onCleared.
 */
package com.galveria.vrplay.module.appshop.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.datasource.AppDataSource
import com.galveria.vrplay.module.appshop.model.AppItemVO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import util.Logger
import com.galveria.vrplay.module.appshop.viewmodel.NetworkConnectedHandler
import util.NetworkUtils

//分页加载应用列表，界面订阅一个UI状态
class AppContent2VM : ViewModel() {
    private val _uiState = MutableStateFlow(AppContentState())
    val readonlyState: StateFlow<AppContentState> = _uiState.asStateFlow()
    /**
     * Collection starts with the first subscriber and runs until viewModelScope is cancelled; with
     * the default replay of zero, a late subscriber sees only later states, unlike readonlyState.
     */
    val sharedState: SharedFlow<AppContentState> = _uiState.shareIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily
    )

    private val dataSource: AppDataSource by lazy {
        BaseApi.appDataSource.value
    }

    /**
     * state serves as the next page number, starting at 1, and startedAt is overwritten with the
     * total reported by each successful page.
     */
    private val pageInfo: ProgressInfo by lazy {
        ProgressInfo().also{
            it.state = 1
         }
    }

    /**
     * Records from every page are only ever appended here, and each emitted state gets a toList
     * snapshot, so later appends do not change a list already emitted.
     */
    private val appList: ArrayList<Any> = ArrayList()

    /** The loaded records, as the network handler reads them. */
    @JvmField val contentList = appList

    /**
     * Stored before any check, so it keeps the last tag passed in even when that tag is null or
     * empty.
     */
    @JvmField var typeTags: String? = null

    private val lifecycleObserver = NetworkConnectedHandler(this, 0)

    /**
     * Paired with the unregister call in onCleared, so the handler stays registered while the view
     * model lives.
     */
    init {
        NetworkUtils.register(lifecycleObserver)
    }

    //程序属性界面销毁的时候取消注册
    override fun onCleared() {
        NetworkUtils.unregister(lifecycleObserver)
    }

    /**
     * Fetches one page and stamps a non-null result with the tag it was fetched for; a null result
     * passes through as null.
     */
    private suspend fun getAppList2(
        typeTags: String?,
        current: Long?,
        pageSize: Long?
    ): AppItemVO? {
        return dataSource.getHttpAppList(typeTags, null, false, current, pageSize)?.apply {
            this.typeTags = typeTags
        }
    }

    fun getAppList(typeTags: String?) {
        viewModelScope.launch {
            this@AppContent2VM.typeTags=typeTags
            // Each update builds a new AppContentState instead of copying the old one, so any
            // field not passed falls back to its default.
            _uiState.update {
                AppContentState(
                    isLoading = true,
                    lastEntryIsComplete  = pageInfo.isCompleted
                )
            }
            // A null or empty tag gives an error state after a short delay and leaves pageInfo and
            // appList untouched.
            if (typeTags.isNullOrEmpty()){
                delay(300)
                _uiState.update {
                    AppContentState(
                        isError = true,
                        lastEntryIsComplete  = pageInfo.isCompleted,
                        appList=appList.toList(),
                        errorMsg =" typeTags isNullOrEmpty "
                    )
                }
                return@launch
            }
            if (NetworkUtils.isConnected()) {
                val current = pageInfo.state
                // With a total of 30, pages 1 and 2 bring the list to 24, so endComplete is false;
                // page 3 brings it to 30, and endComplete becomes true.
                val pageSize = 12L
                getAppList2(typeTags, current, pageSize).also {
                    Logger.log(
                        Log.DEBUG,
                        "AppContent2VM",
                        "pageInfo.totalNumber ${pageInfo.startedAt} page=${pageInfo.state} size=${appList.size}"
                    )
                    // A null result leaves the page counter as it was, so the next call asks for
                    // the same page again; endComplete here compares against the total from the
                    // last successful page.
                    if (null == it) {
                        _uiState.update {
                            AppContentState(
                                isError = true,
                                endComplete = appList.size >= pageInfo.startedAt,
                                lastEntryIsComplete  = pageInfo.isCompleted,
                                appList=appList.toList(),
                                errorMsg = "typeTags isNullOrEmpty "
                            )
                        }
                    } else if (it.records.isEmpty()) {
                        // An empty page ends the list: what is loaded stays, with nothing more to load.
                        _uiState.update { AppContentState(loadingMore = true, endComplete = true, appList = appList.toList()) }
                    } else {
                        // The total is refreshed before the comparison below, so endComplete uses
                        // the latest count from the server.
                        pageInfo.startedAt = it.total
                        pageInfo.state += 1L
                        appList.addAll(it.records)
                        Logger.log(Log.DEBUG, "AppContent2VM", "pageInfo size=${appList.size}")
                        _uiState.update {
                            AppContentState(
                                loadingMore = true,
                                endComplete = appList.size >= pageInfo.startedAt,
                                appList=appList.toList(),
                            )
                        }
                    }
                }
            } else {
                // Offline, the state keeps the loaded list and marks the screen as disconnected,
                // without advancing the page.
                delay(300)
                _uiState.update {
                    AppContentState(
                        disconnected = true,
                        lastEntryIsComplete  = pageInfo.isCompleted,
                        appList=appList.toList(),
                        errorMsg = " disconnected"
                    )
                }
            }
        }
    }

    var hasLoaded = false

    /** The next page of typeTags' list, when the list nears its end. */
    fun loadMore(typeTags: String?) = getAppList(typeTags)

    /** The list again from its next page, on retry. */
    fun load(typeTags: String?) = getAppList(typeTags)
}
