/*
 * Checks the tourist login that MainActivity runs when it starts. Each test starts the activity,
 * with StandInServer running or with no network, and reads back what the app stored: the token in
 * SPUtils and the privacy password under "pass" in SharedPreUtils. Each test that needs the server
 * starts it itself, and the @After method stops it. The conditions given to waitFor cover replies
 * that land after setup has returned.
 */
package com.soldalin.memorandum.simple.api

import android.content.Context
import android.net.ConnectivityManager
import com.jljz.ok.XokUtils
import com.jljz.ok.utils.SPUtils
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.SetPasswordBean
import com.soldalin.memorandum.simple.server.StandInServer
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Tourist login on MainActivity's start, against the server stand-in. */
class TouristLoginTest : AppTest() {

    @After
    fun stopServer() = StandInServer.stop()

    private fun token() = SPUtils.getInstance().getString("token")
    /**
     * The default "-" means pass() stays "-" until the app writes the key. So "" means the login
     * reported no password, and "1234" means it read one back.
     */
    private fun pass() = SharedPreUtils.getInstance().getParam("pass", "-").toString()
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun firstStartStoresToken_nextStartReusesIt_serverTellsUsersApartByToken() {
        StandInServer.start()
        start()
        // Both parts must hold: the token alone is stored before the privacy state, so waiting on
        // it alone could read pass() too early.
        waitFor { token().isNotEmpty() && pass() == "" }
        val first = token()
        // the user (found by the stored token) sets a privacy password; the next start reads it back
        runBlocking { RetrofitClient(NEW_URL).service.setPassword(SetPasswordBean().apply { privacyPassword = "1234"; confirmPrivacyPassword = "1234" }) }
        start()
        waitFor { pass() == "1234" }
        assertEquals(first, token())
        // without the token the app is another tourist, who has no password
        SPUtils.getInstance().put("token", "")
        start()
        waitFor { token().isNotEmpty() && pass() == "" }
        assertNotEquals(first, token())
        assertEquals("1234", StandInServer.user(first)!!.password)
    }

    @Test
    fun unresolvablePrimaryHost_retriesOnBackupHost() {
        StandInServer.start("gone.memo.test")
        start()
        waitFor { token().isNotEmpty() }
        assertEquals(StandInServer.BACKUP_BASE, XokUtils.baseUrl.substringBefore(":"))
    }

    @Test
    fun serverRefusal_isShownAsItsMessage() {
        StandInServer.start()
        SPUtils.getInstance().put("token", "unknown-to-the-server")
        start()
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }
    }

    @Test
    fun noNetwork_showsToast() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, no server is started and only the main looper is idled. The
        // token must stay empty.
        shadowOf(cm).setActiveNetworkInfo(null)
        start()
        idle()
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        assertEquals("", token())
    }
}
