/*
 * Keeps the signed-in user in a field, a StateFlow and shared preferences, all written through
 * updateUserInfo so the three stay in step. The init block restores the stored JSON on an IO
 * thread, saveUserInfo replaces the user, and logout clears it after calling the data source, so
 * collectors of the flows see each change.
 */
package com.galveria.vrplay.module.account

import com.galveria.vrplay.MyApp
import com.galveria.vrplay.http.BaseApi
import com.galveria.vrplay.http.datasource.LoginDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import util.JsonUtils
import util.Logger
import util.SpUtil

object LoginManager {
    
    var userInfo: UserInfo? = null
    val scope: CoroutineScope = MyApp.scope.value
    val dataSource: LoginDataSource = BaseApi.loginDataSource.value
    
    /**
     * Launched on the shared scope, so it returns at once; with no user held, the coroutine stops
     * before the data source call, which makes further calls do nothing until a user is saved
     * again.
     */
    fun logout(from: String = "") {
        scope.launch {
            val user = userInfo
            if (user == null) {
                return@launch
            }
            Logger.log(3, "LoginManager11", "logout from ${from}")
            dataSource.logout()
            updateUserInfo(null)
        }
    }
    
    /**
     * from appears only in the log line; the given user replaces any current one.
     */
    fun saveUserInfo(
        userInfo: UserInfo,
        from: String
    ) {
        Logger.log(3, "LoginManager11", "saveUserInfo from ${from}")
        updateUserInfo(userInfo)
    }
    
    private val userInfoState = MutableStateFlow<UserInfo?>(null)
    val userInfoFlow = userInfoState.asStateFlow()
    
    val tokenState = MutableStateFlow<PayInfo?>(null)
    
    val userInfoStateIn = userInfoState.stateIn(
        scope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )
    
    val buyResultStateIn = tokenState.stateIn(
        scope,
        started = SharingStarted.Eagerly,
        initialValue = null
    )
    
    // Restores the saved user once all flows above are ready
    init {
        scope.launch(Dispatchers.IO) {
            val userInfoStr = SpUtil[""].sp.getString("user_info", "")
            // A blank entry or JSON that fails to parse yields null, and passing null to
            // updateUserInfo also removes the stored key.
            val info = if (!userInfoStr.isNullOrBlank()) {
                try {
                    JsonUtils.fromJson(UserInfo::class.java, userInfoStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            LoginManager.updateUserInfo(info)
        }
    }
    
    /**
     * The field and flow change before persisting; apply() writes the preference asynchronously,
     * and null deletes the user_info key rather than storing anything.
     */
    private fun updateUserInfo(info: UserInfo?) {
        userInfo = info
        userInfoState.value = info
        if (info == null) {
            SpUtil[""].sp.edit().remove("user_info").apply()
        } else {
            val spUtil = SpUtil[""]
            val json = JsonUtils.toJson(info)
            spUtil.sp.edit().putString("user_info", json).apply()
        }
    }
    
}
