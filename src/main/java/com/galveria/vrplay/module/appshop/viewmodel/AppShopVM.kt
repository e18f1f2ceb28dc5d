/*
 * AppShopVM loads the app shop menu and the record lists behind each menu entry, then flattens
 * them into per-menu record groups and publishes a load state. Loads start from onAction or
 * loadAppData and run in getAppData. getAppData cancels any earlier load and clears menuList and
 * recordGroups. It then fetches the menu and reads every list from cache, and unless cache-only it
 * races network requests against a five-second timeout. setSucceedState then builds the groups and
 * emits success. Every state is emitted on uiState and copied into uiStateFlow by the collector
 * started in init.
 */
package com.galveria.vrplay.module.appshop.viewmodel

import android.util.Log

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import action.UiAction

import com.galveria.vrplay.DrawableRes
import com.galveria.vrplay.StringRes
import com.galveria.vrplay.fyext.getAppString
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.datasource.AppDataSource
import com.galveria.vrplay.module.appshop.model.AppItemVO
import com.galveria.vrplay.module.appshop.model.AppMenuVO
import com.galveria.vrplay.module.appshop.model.AppRecord

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

import util.Logger
import util.NetworkUtils

class AppShopVM(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Holds the running load; getAppData cancels it before starting another, so only the newest
     * load goes on to fill the lists.
     */
    private var loadJob: Job? = null
    /**
     * Resolved on first use, which is the first getAppData call, not at construction.
     */
    private val dataSource: AppDataSource by lazy {
        BaseApi.appDataSource.value
    }
    /**
     * Filled only by setSucceedState and emptied at the start of every getAppData, so it stays
     * empty while a load runs and after a failed load.
     */
    @JvmField val menuList = arrayListOf<AppMenuVO>()
    /**
     * One list of rows per menu entry that matched any row; entries with no rows get no group, so
     * positions here need not line up with menuList.
     */
    @JvmField val recordGroups = arrayListOf<List<AppRecord>>()

    /**
     * Nothing here resets refreshing, so only the first LoadInitData starts a load; LoadAppData is
     * not gated by it.
     */
    private var refreshing = false
    /**
     * Read once at construction; -1 when "TAG_index" is absent, and later writes to the handle do
     * not change it.
     */
    private val selectedIndex: Int = savedStateHandle["TAG_index"] ?: -1

    /** Where the shop fragment keeps its selected menu index ("TAG_index"). */
    val savedState: SavedStateHandle get() = savedStateHandle

    /*** 效果链 **/
    private val mutableUiState = MutableSharedFlow<AppMenuState>()
    /**
     * Exposed as the same MutableSharedFlow, which keeps no replay, so a collector that subscribes
     * late misses earlier emissions; uiStateFlow keeps the latest one instead.
     */
    val uiState = mutableUiState
    val uiStateFlow = MutableStateFlow(AppMenuStates.loadingState)

    /*** 监听网络状态 **/
    private val networkListener: NetworkConnectedHandler = NetworkConnectedHandler(this, 1)

    init {
        /*** 作为uiState入口 **/
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime and copies every emitted state into uiStateFlow.
            uiState.collectLatest {
                uiStateFlow.value = it
            }
        }
        /*** 添加监听网络状态 **/
        NetworkUtils.c(networkListener)
        Logger.f(Log.DEBUG, "AppMenuVM", "init")
    }

    override fun onCleared() {
        NetworkUtils.d(networkListener)
    }

    /*** 刷新结果 **/
    fun onAction(action: UiAction) {
        // A saved index means the screen is being restored, so it loads from cache only:
        // "TAG_index" = 2 gives getAppData(true), while -1 gives getAppData(false).
        if (action is LoadInitData) {
            if (refreshing) return
            refreshing = true
            this@AppShopVM.getAppData(selectedIndex != -1)
        } else if (action is LoadAppData) {
            // Always asks the network, whatever the saved index.
            this@AppShopVM.getAppData(false)
        }
    }

    /** Reloads the menu and its lists, as the network handler asks on reconnect. */
    fun loadAppData(cache: Boolean) = getAppData(cache)

    fun getAppData(cache: Boolean) {
        // The clears run synchronously before the new coroutine starts, so the lists are already
        // empty when the loading state is emitted.
        loadJob?.cancel()
        menuList.clear()
        recordGroups.clear()
        loadJob = viewModelScope.launch {
            /*** 初始化需要加载的列表 **/
            coroutineScope {
                /*** 显示加载 **/
                mutableUiState.emit(AppMenuStates.loadingState)

                /*** 获取菜单 **/
                val menuList = getAppMenu(cache)

                // getAppMenu returns an empty list only when the data source gave no menu, since
                // it otherwise appends the Management entry; which error state is emitted depends
                // on NetworkUtils.b().
                if (menuList.isEmpty()) {
                    if (NetworkUtils.b()) mutableUiState.emit(AppMenuStates.serverErrorState)
                    else mutableUiState.emit(AppMenuStates.netErrorState)
                    return@coroutineScope
                }

                /*** 优先设置缓存结果 **/
                var result: List<AppItemVO?> = getCacheList(menuList)

                // With cache set, the network step is skipped and the cached lists are the result.
                if (!cache) {
                    try {
                        /*** 获取网络作为结果 **/
                        val requests = getHttpAppItem(menuList)
                        // The five-second limit covers waiting for all requests together; on
                        // timeout, result keeps the cached lists.
                        withTimeout(5000L) {
                            val http = requests.awaitAll()
                            /*** 用网络结果覆盖缓存结果 **/
                            if (http.any { it?.records?.isNotEmpty() == true }) {
                                result = http
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        e.printStackTrace()
                    } catch (e: CancellationException) {
                        // A newer load cancelled this one: it stops here, leaving the lists to that load.
                        throw e
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.c("AppMenuVM", "exception: ${e.message}")
                    }
                }

                /*** 为空即是需要请求的列表都是空 **/
                if (result.any { it?.records?.isNotEmpty() == true }) {
                    // Dropping null items shifts positions; setSucceedState matches items by tags
                    // and ids, except that it reads mList[0].
                    setSucceedState(menuList, result.filterNotNull(), cache)
                } else {
                    mutableUiState.emit(AppMenuStates.serverErrorState)
                    Logger.c("AppMenuVM", "result is null or empty")
                }
            }
        }
    }

    /*** 获取菜单列表 **/
    private suspend fun getAppMenu(cache: Boolean): List<AppMenuVO> {
        // The menu is copied before the Management entry is appended, so the data source's own
        // list is not changed.
        val menuListTmp = dataSource.getAppMenu(cache)
        return if (menuListTmp.isNotEmpty()) {
            val tmpList = ArrayList(menuListTmp)
            val stringManagement = getAppString(StringRes.str_management, tmpList)
            tmpList.add(AppMenuVO(menuEnName = "Management",
                menuName = stringManagement,
                logo2 = DrawableRes.ic_manage))
            tmpList
        } else {
            menuListTmp
        }
    }

    /*** 逐个读取缓存列表 **/
    private suspend fun getCacheList(menuList: List<AppMenuVO>): ArrayList<AppItemVO?> {
        // Per menu, Management is skipped; the first entry gets its own list (limit 8) plus one
        // per child, later entries with children get only child lists, and childless entries get
        // their own list. Null results are kept in place.
        val resultCache = arrayListOf<AppItemVO?>()
        menuList.forEachIndexed { index, mv ->
            if (mv.menuEnName != "Management") {
                if (index == 0) {
                    val result = getAppList(mv.menuEnName, limit = 8L, cache = true, id = mv.id)
                    resultCache.add(result)
                    if (!mv.child.isNullOrEmpty()) {
                        mv.child?.forEach {
                            val childResult =
                                getAppList(it.menuEnName, cache = true, parentCode = it.parentCode, id = it.id)
                            resultCache.add(childResult)
                        }
                    }
                } else if (!mv.child.isNullOrEmpty()) {
                    mv.child?.forEach {
                        val result = getAppList(it.menuEnName, cache = true, parentCode = it.parentCode, id = it.id)
                        resultCache.add(result)
                    }
                } else {
                    val result = getAppList(mv.menuEnName, cache = true, id = mv.id)
                    resultCache.add(result)
                }
            }
        }
        return resultCache
    }

    /*** 添加请求列表 **/
    private fun CoroutineScope.getHttpAppItem(menuList: List<AppMenuVO>): ArrayList<Deferred<AppItemVO?>> {
        val result = arrayListOf<Deferred<AppItemVO?>>()
        /*** 构建后端记录列表 **/
        menuList.forEachIndexed { index, mv ->
            if (mv.menuEnName != "Management") {
                if (index == 0) {
                    val deferred =
                        async { getAppList(mv.menuEnName, limit = 8L, id = mv.id) }
                    result.add(deferred)
                    if (!mv.child.isNullOrEmpty()) {
                        mv.child?.forEach { child ->
                            val childDeferred =
                                async {
                                    getAppList(child.menuEnName, parentCode = child.parentCode, id = child.id)
                                }
                            result.add(childDeferred)
                        }
                    }
                } else if (!mv.child.isNullOrEmpty()) {
                    mv.child?.forEach { child ->
                        val deferred =
                            async {
                                getAppList(child.menuEnName, parentCode = child.parentCode, id = child.id)
                            }
                        result.add(deferred)
                    }
                } else {
                    val deferred =
                        async { getAppList(mv.menuEnName) }
                    result.add(deferred)
                }
            }
        }

        return result
    }

    /**
     * Builds one flat row list from menuList and mList, stores the menu and groups, and emits
     * success; the caller ensures mList holds at least one item with records.
     */
    private suspend fun setSucceedState(
        menuList: List<AppMenuVO>,
        mList: List<AppItemVO>,
        cache: Boolean,
    ) {
        /*** 设置首个模块前两条记录的标识 **/
        mList[0].records?.getOrNull(0)?.isFirstTwo = true
        mList[0].records?.getOrNull(1)?.isFirstTwo = true

        val localRecord = arrayListOf<AppRecord>()
        // The first menu adds its own records with no title row; other menus add a title row per
        // child or, when childless, one title row for the menu, each followed by its records.
        for ((index, mv) in menuList.withIndex()) {
            if (index == 0) {
                // getAppList set each item's typeTags to the requested name, so this finds the
                // list fetched for this menu.
                val currVO = mList.find { it.typeTags == mv.menuEnName }
                currVO?.records?.run {
                    localRecord.addAll(this)
                }
                /*** 子菜单的标题及记录 **/
                mList.forEach { item ->
                    if (item.parentMenuId == mv.id) {
                        val childEnName = findChildEnName(mv, item.menuId)
                        val childName = findChildName(mv, item.menuId)
                        // The title row carries the child's English name as typeTags and the
                        // parent's name as parentTypeTags, so grouping below puts it under the
                        // parent.
                        localRecord.add(AppRecord(typeName = childName ?: "",
                            typeTags = childEnName,
                            child = true,
                            parentTypeTags = mv.menuEnName))
                        // A matched child item with null records adds its title row alone.
                        val records = item.records.orEmpty()
                        records.forEach {
                            it.isChild = true
                            it.parentTypeTags = mv.menuEnName
                        }
                        localRecord.addAll(records)
                    }
                }
            } else if (mv.menuEnName != "Management") {
                if (!mv.child.isNullOrEmpty()) {
                    /*** 子菜单的标题及记录 **/
                    mList.forEach { item ->
                        if (item.parentMenuId == mv.id) {
                            val childEnName = findChildEnName(mv, item.menuId)
                            val childName = findChildName(mv, item.menuId)
                            localRecord.add(AppRecord(typeName = childName ?: "",
                                typeTags = childEnName,
                                child = true,
                                parentTypeTags = mv.menuEnName))
                            val records = item.records.orEmpty()
                            records.forEach {
                                it.isChild = true
                                it.parentTypeTags = mv.menuEnName
                            }
                            localRecord.addAll(records)
                        }
                    }
                } else {
                    /*** 菜单标题及记录 **/
                    localRecord.add(AppRecord(typeName = mv.menuName ?: "",
                        typeTags = mv.menuEnName))
                    val currVO = mList.find { it.typeTags == mv.menuEnName }
                    currVO?.records?.run {
                        localRecord.addAll(this)
                    }
                }
            }
        }


        /*** 赋值标识选中 **/
        this@AppShopVM.menuList.addAll(menuList)

        /*** 记录入口选中标识 **/
        menuList.forEachIndexed { index, appMenu ->
            if (index == selectedIndex) appMenu.isSelected = true
        }

        /*** 重新排序记录组 **/
        val singleRecordList = arrayListOf<List<AppRecord>?>()
        // Groups rows whose typeTags, parentTypeTags or sectionTags equal the menu name; for menus
        // [A, B, Management] usually only A and B match, giving two groups for three entries.
        menuList.forEach { mv ->
            val queryList = arrayListOf<AppRecord>()
            localRecord.forEach { ar ->
                if (ar.typeTags == mv.menuEnName
                    || ar.parentTypeTags == mv.menuEnName
                    || ar.sectionTags == mv.menuEnName
                ) {
                    queryList.add(ar)
                }
            }
            singleRecordList.add(queryList.ifEmpty { null })
        }
        this@AppShopVM.recordGroups.addAll(singleRecordList.filterNotNull())

        /*** 成功加载 **/
        if (cache) {
            mutableUiState.emit(
                AppMenuState(
                    isSucceed = true))
        } else {
            val hasError = !NetworkUtils.b()
            mutableUiState.emit(
                AppMenuState(
                    isEmpty = hasError,
                    isSucceed = true))
        }
        Logger.f(Log.DEBUG, "AppMenuVM", "mList: success: " + localRecord.size)
        if (localRecord.isEmpty()) {
            Logger.c("AppMenuVM", "result mList.isEmpty()")
        }
    }

    /*** 按子菜单id查找英文名 **/
    private fun findChildEnName(menu: AppMenuVO, menuId: String?): String? {
        // Null when the menu has no children or none has that id.
        return menu.child?.find { it.id == menuId }?.menuEnName
    }

    /*** 按子菜单id查找名称 **/
    private fun findChildName(menu: AppMenuVO, menuId: String?): String? {
        return menu.child?.find { it.id == menuId }?.menuName
    }

    /*** 为标签赋值元素 **/
    private fun applyTypeTags(name: String?, records: List<AppRecord>) {
        records.forEach {
            it.typeTags = name
        }
    }

    /**
     * ** 请求后段资源
     * * @param name 为请求参数获取相应的资源
     * * @param limit 获取的条目数限制
     * * @param max 备用参数
     * * @param cache 是否使用缓存
     * **/
    private suspend fun getAppList(
        name: String?,
        max: String? = null,
        isHot: Boolean = true,
        offset: Long? = 1L,
        limit: Long? = 6L,
        cache: Boolean = false,
        parentCode: String? = "0", id: String? = "0",
    ): AppItemVO? {
        Logger.f(Log.DEBUG, "AppMenuVM", "request $name")
        /*** 直接拉取最热门的数据 **/
        val result: AppItemVO? = if (cache || !NetworkUtils.b()) {
            dataSource.getCacheAppList(name,
                categoryTags = max,
                firstLevelPage = isHot,
                current = offset,
                size = limit)
        } else {
            dataSource.getHttpAppList(name,
                categoryTags = max,
                firstLevelPage = isHot,
                current = offset,
                size = limit)
        }
        /*** 设置标签 **/
        result?.typeTags = name
        // A null result leaves nothing to tag, and the call returns null.
        val records = result?.records ?: listOf()
        applyTypeTags(name, records)

        /*** 设置MenuId **/
        result?.menuId = id ?: "0"
        result?.parentMenuId = parentCode ?: "0"
        return result
    }
}
