/*
 * Loads the video shop's menus and, for each menu or child menu, its first page of videos, then
 * flattens them into one record list per menu and stores them in cache. loadAppData fetches the
 * menus, fetches their lists concurrently under a five second limit, and passes them to
 * buildCache. If that fails, errorRetry falls back to the data source's cached lists or emits an
 * error state. Every state goes out on the shared flow, and the collector started in init copies
 * it into viewState. Once a build succeeds, cache holds "menu" and "list", which makes later
 * loadAppData calls return at once until refresh clears it.
 */
package com.galveria.vrplay.module.videoshop.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.module.appshop.viewmodel.NetworkConnectedHandler
import com.galveria.vrplay.module.videoshop.model.VideoItemVO
import com.galveria.vrplay.module.videoshop.model.VideoMenuVO
import com.galveria.vrplay.module.videoshop.model.VideoRecord
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import util.Logger
import util.NetworkUtils

class VideoShopVM(val savedStateHandle: SavedStateHandle) : ViewModel() {
    private val dataSource by lazy { BaseApi.videoDataSource.value }
    /**
     * Defaults to -1 when the key is absent, which matches no menu index in buildCache, so no menu
     * is marked selected.
     */
    private val selectedIndex = savedStateHandle.get<Int>("TAG_index") ?: -1
    @JvmField
    val cache = mutableMapOf<String, Any>()
    /**
     * Created with no replay, so an emit reaches only collectors already subscribed; viewState is
     * what keeps the latest value.
     */
    private val mutableState = MutableSharedFlow<VideoMenuState>()
    val state = mutableState
    /**
     * Starts at the loading state, then takes every state collected from state in init.
     */
    val viewState = MutableStateFlow(VideoMenuStates.loadingState.value)
    val connectivityListener = NetworkConnectedHandler(this, 2)
    /**
     * Set to true at the end of init, after the collector is launched and the listener is
     * registered.
     */
    var ready = false

    init {
        viewModelScope.launch {
            state.collect {
                viewState.value = it
            }
        }
        NetworkUtils.register(connectivityListener)
        ready = true
    }

    override fun onCleared() {
        // Pairs with the register call in init.
        NetworkUtils.unregister(connectivityListener)
    }

    /**
     * Empty menus give netErrorState when offline and serverErrorState when online. With menus,
     * cached lists are used only if every cached list of the menus has records;
     * otherwise serverErrorState.
     */
    private suspend fun errorRetry(videoMenus: List<VideoMenuVO>) {
        // True when menus exist, or when there are no menus and the device is offline; only "no
        // menus while online" reaches the else branch.
        if (videoMenus.isNotEmpty() || !NetworkUtils.isConnected()) {
            if (videoMenus.isEmpty()) {
                mutableState.emit(VideoMenuStates.netErrorState.value)
            } else {
                val videoItems = getCacheList(videoMenus)
                if (videoMenus.isNotEmpty()) {
                    val validVideoItems =
                        videoItems.mapNotNull { it }.filter { it.records?.isNotEmpty() == true }
                    // Equal sizes mean no cached list was null or empty. With three cached lists
                    // and one of them null, the count is 2 against 3, so the server error below is
                    // emitted.
                    if (validVideoItems.size == videoItems.size) {
                        val videoItemsList = ArrayList(videoItems)
                        buildCache(videoMenus, videoItemsList)
                        return
                    }
                }
                mutableState.emit(VideoMenuStates.serverErrorState.value)
            }
        } else {
            mutableState.emit(VideoMenuStates.serverErrorState.value)
            Logger.error("VideoShopVM", "server error")
        }
    }

    fun loadAppData() {
        // A load that built successfully is not repeated; refresh removes both keys first.
        if (cache.containsKey("menu") && cache.containsKey("list")) {
            return
        }
        viewModelScope.launch {
            coroutineScope {
                mutableState.emit(VideoMenuStates.loadingState.value);
                // A null menu response is treated as an empty one.
                val menuList = dataSource.getVideoMenu().orEmpty()
                if (menuList.isEmpty()) {
                    //处理菜单没有，证明服务器已断开，那么返回错误
                    errorRetry(menuList)
                    return@coroutineScope
                }

                val pageSize = 6L
                val bannerPageSize = 8L
                val list = ArrayList<Deferred<VideoItemVO?>>()
                // Deferreds are added in menu order, with the first menu's own list first, so
                // index 0 of the results is the list whose first two records buildCache marks.
                // getCacheList walks the menus in the same order.
                menuList.forEachIndexed { index, item ->
                    if (index == 0) {
                        // The first menu always gets its own list, with the banner page size of 8
                        // and its id as menuId, even when it also has child menus.
                        list += async {
                            getVideoList(
                                item.menuEnName,
                                menuPage = 1L,
                                pageSize = bannerPageSize,
                                menuId = item.id
                            )
                        }
                        val childMenus = item.child
                        if (!childMenus.isNullOrEmpty()) {
                            childMenus.forEach { child ->
                                list += async {
                                    getVideoList(
                                        child.menuEnName,
                                        null,
                                        true,
                                        1L,
                                        pageSize,
                                        child.parentCode,
                                        child.id
                                    )
                                }
                            }
                        }
                    } else {
                        // A later menu with children is loaded only through its children; its own
                        // list is fetched only when it has none.
                        val childMenus = item.child
                        if (!childMenus.isNullOrEmpty()) {
                            childMenus.forEach { child ->
                                list += async {
                                    getVideoList(
                                        child.menuEnName,
                                        null,
                                        true,
                                        1L,
                                        pageSize,
                                        child.parentCode,
                                        child.id
                                    )
                                }
                            }
                        } else {
                            // parentMenuId and menuId keep their defaults of "0" here.
                            list += async {
                                getVideoList(
                                    item.menuEnName,
                                    menuPage = 1L,
                                    pageSize = pageSize
                                )
                            }
                        }
                    }
                }

                try {
                    // The limit covers awaiting all lists and also the buildCache or errorRetry
                    // call made inside it.
                    withTimeout(5000) {  // 5 秒超时
                        val videoItemVOList = list.awaitAll()
                        // One list with records is enough to build from here, while errorRetry's
                        // cached path needs every list to be filled.
                        if (
                            menuList.isNotEmpty() &&
                            videoItemVOList.isNotEmpty() &&
                            videoItemVOList.any { it?.records?.isNotEmpty() == true }
                        ) {
                            buildCache(menuList, ArrayList(videoItemVOList))
                        } else {
                            errorRetry(menuList)
                            Logger.error("VideoShopVM", "server error")
                        }
                    }
                } catch (e: TimeoutCancellationException) {
                    // Caught before the general Exception branch so that a timeout logs its own
                    // message; both branches end in errorRetry with the fetched menus.
                    Logger.warn("VideoShopVM", "5s timeout: ${e.message}")
                    // 超时处理
                    errorRetry(menuList)
                } catch (e: Exception) {
                    Logger.warn("VideoShopVM", e.message)
                    errorRetry(menuList)
                }
            }
        }
    }

    /**
     * Reads the data source's cached lists in the same menu order and with the same page sizes as
     * loadAppData, one call after another rather than concurrently. Each menu adds at least one
     * entry, so the result is never shorter than the menu list.
     */
    private suspend fun getCacheList(videoMenus: List<VideoMenuVO>): List<VideoItemVO?> {
        val tasks = ArrayList<VideoItemVO?>()
        videoMenus.forEachIndexed { index, videoMenuVO ->
            if (index == 0) {
                tasks += getCacheVideoList(
                    videoMenuVO.menuEnName,
                    menuPage = 1L,
                    pageSize = 8L
                )
                val childMenus = videoMenuVO.child
                if (!childMenus.isNullOrEmpty()) {
                    childMenus.forEach { child ->
                        tasks += getCacheVideoList(
                            child.menuEnName,
                            null,
                            true,
                            1L,
                            6L,
                            child.parentCode,
                            child.id
                        )
                    }
                }
            } else {
                val childMenus = videoMenuVO.child
                if (!childMenus.isNullOrEmpty()) {
                    childMenus.forEach { child ->
                        tasks += getCacheVideoList(
                            child.menuEnName,
                            null,
                            true,
                            1L,
                            6L,
                            child.parentCode,
                            child.id
                        )
                    }
                } else {
                    // Unlike the live fetch, this case passes the menu's parentCode and id.
                    tasks += getCacheVideoList(
                        videoMenuVO.menuEnName,
                        menuPage = 1L,
                        pageSize = 6L,
                        parentMenuId = videoMenuVO.parentCode,
                        menuId = videoMenuVO.id
                    )
                }
            }
        }

        return tasks
    }

    private suspend fun getCacheVideoList(
        viewType: String?,
        tabId: String? = null,
        bannerFlag: Boolean = true,
        menuPage: Long?,
        pageSize: Long? = 6L,
        parentMenuId: String? = "0",
        menuId: String? = "0",
    ): VideoItemVO? {
        // Tags the item and each of its records with viewType, which buildCache uses to match
        // lists to menus; null ids become "0".
        return dataSource.getVideoListCache(viewType, tabId, bannerFlag, menuPage, pageSize).apply {
            this?.menuId = menuId ?: "0"
            this?.parentMenuId = parentMenuId ?: "0"
            this?.typeTags = viewType
        }?.apply {
            val records = this.records ?: emptyList()
            records.forEach {
                it.typeTags = viewType
            }
        }
    }

    val cachedList: List<ArrayList<VideoRecord>> get() {
        // Empty before the first build and after refresh clears the cache; the cast does not check
        // element types.
        return (cache["list"] as? List<ArrayList<VideoRecord>>).orEmpty()
    }

    private suspend fun getVideoList(
        viewType: String?,
        tabId: String? = null,
        bannerFlag: Boolean = true,
        menuPage: Long?,
        pageSize: Long? = 6L,
        parentMenuId: String? = "0",
        menuId: String? = "0",
    ): VideoItemVO? {
        // When offline, every list is null, so the any-check in loadAppData fails and errorRetry
        // tries the cached lists.
        if (!NetworkUtils.isConnected()) {
            return null
        }
        // Records are tagged first; then the item gets its tag and ids, with null ids becoming
        // "0".
        return dataSource.getVideoList(viewType, tabId, bannerFlag, menuPage, pageSize).apply {
            val records = this?.records ?: emptyList()
            records.forEach {
                it.typeTags = viewType
            }
        }.apply {
            this?.typeTags = viewType
            this?.menuId = menuId ?: "0"
            this?.parentMenuId = parentMenuId ?: "0"
        }
    }

    /** Drops what was loaded and loads the menus and lists again. */
    fun refresh() {
        // Clearing first is needed, because loadAppData returns at once while both cache keys
        // exist.
        cache.clear()
        loadAppData()
    }

    private suspend fun buildCache(
        videoMenus: List<VideoMenuVO>, videoItems: ArrayList<VideoItemVO?>,
    ) {
        val records = ArrayList<VideoRecord>()
        // Index 0 is the first menu's own list, since both loaders add it first; only its first
        // two records are marked.
        videoItems[0]?.records?.getOrNull(0)?.apply {
            isFirstTwo = true
        }
        videoItems[0]?.records?.getOrNull(1)?.apply {
            isFirstTwo = true
        }
        videoMenus.forEachIndexed { index, videoMenuVO ->
            if (selectedIndex == index) {
                videoMenuVO.isSelected = true
            }
            // every menu after the first gets a title record before its items
            if (index != 0) {
                records += VideoRecord(
                    sectionTitle = videoMenuVO.menuName ?: "", sectionTags = videoMenuVO.menuEnName
                ).apply {
                    this.typeTags = videoMenuVO.menuEnName
                }
            }
            // find takes the first list whose tag equals the menu's English name, so a menu with
            // no matching list adds nothing here beyond its title row.
            val videoItemVO = videoItems.find { it?.typeTags == videoMenuVO.menuEnName }
            videoItemVO?.records?.let {
                records += it
            }
            // Each child menu follows as a section: its title row, then its own list.
            videoMenuVO.child?.forEach { child ->
                records += VideoRecord(
                    sectionTitle = child.menuName ?: "", sectionTags = child.menuEnName, isChild = true,
                    parentTypeTags = videoMenuVO.menuEnName
                )
                // Child records get the parent's tag as parentTypeTags, which is how the per-menu
                // filter below pulls them into the parent's page; the record objects are changed
                // in place.
                videoItems.find { it?.typeTags == child.menuEnName }?.records?.forEach {
                    it.parentTypeTags = videoMenuVO.menuEnName
                    records += it
                }
            }
        }
        // Splits the flat list back into one list per menu by tag. For example, with a first menu
        // A that has child a1, followed by B without children: A's page holds A's records, the a1
        // title and a1's records, and B's page holds the B title and B's records.
        val menus = videoMenus.map { menu ->
            val selectedRecords = records.filter { record ->
                record.typeTags == menu.menuEnName || record.parentTypeTags == menu.menuEnName || record.sectionTags == menu.menuEnName
            }
            // One list per menu: the page the pager shows for it.
            // A menu whose lists had no records gets only its title row.
            ArrayList(selectedRecords)
        }
        // Both keys are set before the state is emitted, so a collector reacting to that state can
        // already read cachedList.
        cache["menu"] = videoMenus
        cache["list"] = menus
        // The second argument is true when offline, as on the cached path reached through
        // errorRetry.
        mutableState.emit(
            VideoMenuState(
                false,
                !NetworkUtils.isConnected(),
                false,
                true,
                null
            )
        )
    }
}
