/*
 * Exercises the app's data sources and LoginManager's session against StubServer over real HTTP:
 * menus and paged lists, the update check and upgrade config, login and logout, token refresh,
 * order polling, forced logout on error codes, and reads from cache while offline. The companion's
 * server is created once per run and shared with the other test classes, which touch it before
 * anything builds the client. setUp clears any session first, because LoginManager is shared state
 * a previous test may have left signed in. call blocks on a suspend call, and waitFor idles the
 * main looper until an effect LoginManager finishes there is visible.
 */
package com.galveria.vrplay.http

import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.galveria.vrplay.MyApp
import com.galveria.vrplay.module.account.LoginManager
import com.galveria.vrplay.module.account.UserInfo
import com.galveria.vrplay.module.appshop.model.UpdateVO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/** The app's own ApiClient, data sources and session against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {

    companion object {
        /** One server for the whole run: ApiClient reads vrplay.api.base once, when first touched. */
        val server: StubServer by lazy {
            // Port 0 lets the system pick a free port; the property is set only after start, when
            // baseUrl knows that port.
            StubServer(0).apply { start(); System.setProperty("vrplay.api.base", baseUrl()) }
        }
    }

    private val app: MyApp = ApplicationProvider.getApplicationContext()

    /**
     * runBlocking on the test thread, so each request has finished before the next line runs.
     */
    private fun <T> call(block: suspend () -> T) = runBlocking { block() }

    /**
     * Up to 300 rounds of idling the main looper and a 10 ms sleep, about 3 s of real time, before
     * the test fails with what.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    /** Signs in through the data source and keeps the session as the app does. */
    private fun login(endTime: Long = 0, refreshToken: String? = null): UserInfo {
        // Logs in the test account through the data source; getOrThrow fails the test at once if
        // the server rejects it.
        val bean = call { BaseApi.loginDataSource.value.loginByPassword("alice@example.com", "alice123") }.getOrThrow().data
        // The session comes from the login answer, but refreshToken and endTime can be replaced,
        // so a test can put the expiry a minute ahead or hand in a refresh token the server does
        // not know; endTime defaults to 0.
        val user = UserInfo(bean.uid, "", "Alice", "", refreshToken ?: bean.refreshToken, bean.token, bean.expiresIn, endTime)
        LoginManager.saveUserInfo(user, "test")
        return user
    }

    @Before
    fun setUp() {
        server
        // Logs out only if a session is held, then waits until the flow is null so the test does
        // not start with the previous session.
        if (LoginManager.userInfoFlow.value != null) {
            LoginManager.logout("test")
            waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        }
    }

    @Test
    fun videoMenuAndList() {
        val videos = BaseApi.videoDataSource.value
        val menu = call { videos.getVideoMenu() }!!
        assertEquals(listOf("Featured", "Movies", "Live"), menu.map { it.menuEnName })
        assertEquals(listOf("NewArrivals", "Popular"), menu[0].child!!.map { it.menuEnName })
        val page = call { videos.getVideoList("Featured", null, true, 1, 4) }!!
        // total counts all 6 matches in Featured, while records holds only the 4 of page 1.
        assertEquals(6L, page.total)
        assertEquals(listOf("v1", "v2", "v3", "v7"), page.records!!.map { it.id })
        assertEquals("Ocean Dive", page.records!![0].multiLanguageVideoBasicInfo!!.videoNames)
    }

    @Test
    fun appMenuListAndDetail() {
        val apps = BaseApi.appDataSource.value
        assertEquals(listOf("Recommend", "Games", "Tools"), call { apps.getAppMenu(false) }.map { it.menuEnName })
        val page = call { apps.getHttpAppList("Games", null, true, 1, 2) }!!
        // total is 4 for Games, while the page of size 2 holds the first two packages.
        assertEquals(4L, page.total)
        assertEquals(listOf("com.example.vr.skyracer", "com.example.vr.blockpuzzle"), page.records.map { it.pkgName })
        // The detail is asked for by package alone, with a null id, and comes back with the app's
        // id a5.
        val detail = call { apps.getAppDetail(null, "com.example.vr.chess") }.getOrThrow().data
        assertEquals("a5" to "Chess Room", detail.id to detail.multiLanguageAppBasicInfo!!.appName)
    }

    @Test
    fun updateCheckAndUpgradeConfig() {
        val data = BaseApi.getDataSource()
        val updates = call {
            data.getUpdateList(mutableListOf(UpdateVO("com.example.vr.skyracer", 11), UpdateVO("com.example.vr.chess", 7)))
        }!!
        // Of the two packages asked about, only skyracer at version 11 comes back, with version
        // name 1.2.0.
        assertEquals(listOf("com.example.vr.skyracer" to "1.2.0"), updates.map { it.packageName to it.versionName })
        val upgrade = call { data.getCfgData("upgrade") }.getOrThrow().data.upgrade!!
        // The upgrade URL is built on the server's own base URL, so it follows the port chosen in
        // each run.
        assertEquals(200 to "${server.baseUrl()}/files/com.galveria.vrplay-200.apk", upgrade.versionCode to upgrade.url)
    }

    @Test
    fun loginByPasswordUserInfoAndLogout() {
        val logins = BaseApi.loginDataSource.value
        // A wrong password gives a failed Result rather than a thrown exception.
        assertTrue(call { logins.loginByPassword("alice@example.com", "wrong") }.isFailure)
        val user = login()
        assertEquals("Alice", call { logins.getUserInfo(user.token) }.getOrThrow().data.nickName)
        LoginManager.logout()
        // The session clears asynchronously, hence the wait before the old token is tried again.
        waitFor("logged out") { LoginManager.userInfoFlow.value == null }
        // the server ended the session too
        assertTrue(call { logins.getUserInfo(user.token) }.isFailure)
    }

    @Test
    fun tokenIsRefreshedWithinFiveMinutesOfExpiry() {
        // An endTime one minute ahead falls within five minutes of expiry, so the next
        // authenticated call refreshes the token first.
        val old = login(endTime = System.currentTimeMillis() + 60_000)
        val bought = call { BaseApi.appDataSource.value.getBoughtAppList() }.getOrThrow()
        assertEquals(BusinessCode.Success.code, bought.code)
        val now = LoginManager.userInfoFlow.value!!
        assertNotEquals(old.token, now.token)
        assertNotEquals(old.refreshToken, now.refreshToken)
        // After the refresh the stored session has a new token, a new refresh token and an endTime
        // more than an hour ahead.
        assertTrue(now.endTime > System.currentTimeMillis() + 3_600_000)
        // the calls' tokens, in headers, bodies and the refresh URL, are not written to the log
        val secrets = listOf(old.token, old.refreshToken, now.token, now.refreshToken)
        // ShadowLog holds every log line of the test, so no line may contain any of the four token
        // strings.
        assertTrue(ShadowLog.getLogs().none { log -> secrets.any { it in log.msg } })
    }

    @Test
    fun payOrderIsPolledUnpaidUntilTheTestMarksItPaid() {
        val pay = BaseApi.payDataSource.value
        val order = call { pay.getPayQrcode("1", "a2") }.getOrThrow().data
        assertTrue(order.qrcode.isNotEmpty() && order.expiresIn > 0)
        // Polled before the server marks the order paid, the answer is unpaid; the same poll after
        // markOrderPaid answers paid and carries a user.
        val unpaid = call { pay.orderResultPolling(order.orderId) }.getOrThrow().data
        assertFalse(unpaid.isPaySuccess)
        server.markOrderPaid(order.orderId)
        val paid = call { pay.orderResultPolling(order.orderId) }.getOrThrow().data
        assertTrue(paid.isPaySuccess)
        // bought without an account: the server made a temporary one, which the app can sign in with
        assertTrue(paid.userInfo!!.token.isNotEmpty())
    }

    @Test
    fun notLoginAndExpiredRefreshLogOutAndAFailureAnswerIsAnError() {
        // A session whose token the server does not know: the call fails, and LoginManager clears
        // the session on the NotLogin answer.
        LoginManager.saveUserInfo(UserInfo("u1001", "", "Alice", "", "r", "unknown-token", 7200), "test")
        assertTrue(call { BaseApi.appDataSource.value.getBoughtAppList() }.isFailure)
        waitFor("logged out on NotLogin") { LoginManager.userInfoFlow.value == null }

        // A refresh token the server does not know, with expiry a minute ahead, makes the refresh
        // fail with TokenExpired and logs out; the menu call's own result is not checked.
        login(endTime = System.currentTimeMillis() + 60_000, refreshToken = "unknown-refresh-token")
        call { BaseApi.videoDataSource.value.getVideoMenu() }
        waitFor("logged out on TokenExpired") { LoginManager.userInfoFlow.value == null }

        // An error answer surfaces as an exception whose message is the server's text.
        val missing = call { BaseApi.appDataSource.value.getAppDetail("no-such-id", null) }
        assertEquals("no such app", missing.exceptionOrNull()?.message)
    }

    @Test
    fun offlineTheDataSourcesReadWhatTheyCached() {
        val videos = BaseApi.videoDataSource.value
        val apps = BaseApi.appDataSource.value
        // Version 1 keeps skyracer's update in the online answer, which must be non-empty.
        val wanted = mutableListOf(UpdateVO("com.example.vr.skyracer", 1))
        // The online calls fill the caches; the same calls, or the cache readers for the two
        // lists, are repeated after the network is removed.
        val online = listOf(
            call { videos.getVideoMenu() }, call { videos.getVideoList("Live", null, null, 1, 9) }?.records,
            call { apps.getAppMenu(false) }, call { apps.getHttpAppList("Tools", null, null, 1, 9) }?.records,
            call { BaseApi.getDataSource().getUpdateList(wanted) }?.map { it.packageName })
        // A null active network is what the data sources take as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = listOf(
            call { videos.getVideoMenu() }, call { videos.getVideoListCache("Live", null, null, 1, 9) }?.records,
            call { apps.getAppMenu(false) }, call { apps.getCacheAppList("Tools", null, null, 1, 9) }?.records,
            call { BaseApi.getDataSource().getUpdateList(wanted) }?.map { it.packageName })
        // Every online result must be non-empty, so the equality shows the cache gave back real
        // data and not two empty answers.
        assertTrue(online.all { !it.isNullOrEmpty() })
        assertEquals(online, offline)
    }
}
