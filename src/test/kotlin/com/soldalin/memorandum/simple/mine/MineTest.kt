/*
 * Follows rows of the mine tab to the screens they open and checks the effect of each: night-mode
 * styling, the starred and recycled note lists, the settings pages, unregistering and the
 * protection screen. Each test starts StandInServer, and main() waits for the tourist login before
 * anything is tapped. open() taps a view and builds whatever activity the tap started, taking the
 * class from the intent's component, so the test follows the app's own navigation. seed() puts
 * notes straight into NoteRepository. rows() lays the screen out at a fixed 1080x1920 so that the
 * RecyclerView has children to read.
 */
package com.soldalin.memorandum.simple.mine

import android.app.Activity
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.os.Looper
import android.provider.Settings
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.memo.repository.NoteRepository
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.SPUtils
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.server.StandInServer
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.home.DZAActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

/** The rows of the mine tab (MainActivity's ll_two), each followed to the screen it opens. */
class MineTest : AppTest() {

    /**
     * Used both to seed notes and to read back what the screens changed.
     */
    private val notes = NoteRepository()

    @Before
    fun startServer() { StandInServer.start() }

    @After
    fun stopServer() = StandInServer.stop()

    /** MainActivity once its tourist login (token, then the privacy state) is done. */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { waitFor { SharedPreUtils.getInstance().getParam("pass", "-") == "" } }

    private fun mine(): MainActivity {
        val main = main()
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        return main
    }

    /** Taps [id] and starts the screen the app asks for. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(from: Activity, id: Int): T {
        // Drains every intent already started from this activity, so the one read after the tap is
        // the one the tap started.
        while (shadowOf(from).nextStartedActivity != null) Unit
        from.findViewById<View>(id).performClick()
        idle()
        val intent = shadowOf(from).nextStartedActivity
        // Unchecked: T must be a supertype of the started class, which is why callers pass
        // Activity.
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /**
     * Saves the note directly, starred or recycled as asked, so the lists can be checked without
     * going through the editor.
     */
    private fun seed(title: String, star: Boolean = false, recycle: Boolean = false) = runBlocking {
        notes.saveNote(NoteDetailsBean(System.currentTimeMillis(), 1L, title = title, isStar = star, isRecycle = recycle))
    }

    private fun rows(activity: Activity, list: Int): List<View> {
        // Two passes of measure, layout and a drained main looper, so that updates posted during
        // the first pass are laid out by the second.
        repeat(2) {
            activity.window.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
            idle()
        }
        val rv = activity.findViewById<RecyclerView>(list)
        // Only children that hold tv_note_title count as note rows; any other child of the list is
        // dropped.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_note_title) != null }
    }

    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)
    private fun View.title() = findViewById<TextView>(R.id.tv_note_title).text.toString()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun confirm(ok: Boolean) {
        ShadowDialog.getLatestDialog().findViewById<View>(if (ok) R.id.tv_common_ok else R.id.tv_common_cancel).performClick()
        idle()
    }

    /**
     * Throws ClassCastException unless the background is a ColorDrawable.
     */
    private fun background(view: View) = (view.background as ColorDrawable).color

    @Test
    fun nightSwitchStoresModeAndRestylesOpenScreensListsAndNewScreens() {
        seed("n")
        val main = main()
        fun tab(id: Int) = main.findViewById<View>(id).performClick().also { idle() }
        tab(R.id.ll_one)
        tab(R.id.ll_two)
        // mineFragment is read only after the mine tab has been shown, so its view exists.
        val page = main.mineFragment!!.requireView()
        // iv_schema stores isNight as true and turns the page already on screen black.
        tab(R.id.iv_schema)
        assertTrue(SPUtils.getInstance().getBoolean("isNight", false))
        assertEquals(0xFF000000.toInt(), background(page))
        // A screen opened after the switch comes up black as well.
        val collect = open<Activity>(main, R.id.rl_collect)
        assertEquals(0xFF000000.toInt(), background(collect.findViewById<View>(android.R.id.content)))
        tab(R.id.ll_one)
        // Back on the note list, the seeded note's title is drawn white.
        assertEquals(0xFFFFFFFF.toInt(), rows(main, R.id.rv_note).first { it.title() == "n" }.findViewById<TextView>(R.id.tv_note_title).currentTextColor)

        tab(R.id.ll_two)
        tab(R.id.iv_schema)
        // The default passed here is true, so the check passes only on a stored false.
        assertEquals(false, SPUtils.getInstance().getBoolean("isNight", true))
        assertEquals(0xFFF5F5F5.toInt(), background(page))
        // The collect screen, still open, has its content background removed again.
        assertEquals(null, collect.findViewById<View>(android.R.id.content).background)
    }

    @Test
    fun starredNotesCanBeOpenedUnstarredLockedAndRecycled() {
        // Three starred notes and one plain one; the collect screen lists only the starred, in the
        // order they were seeded.
        seed("a", star = true); seed("b", star = true); seed("c", star = true); seed("plain")
        val collect = open<Activity>(mine(), R.id.rl_collect)
        assertEquals(listOf("a", "b", "c"), rows(collect, R.id.rv_collect).map { it.title() })

        // Tapping the content asks for the editor with that note as EXTRA_NOTE; the intent is only
        // read, not started.
        rows(collect, R.id.rv_collect)[0].tap(R.id.layout_content)
        val editing = shadowOf(collect).nextStartedActivity.getParcelableExtra<NoteDetailsBean>("EXTRA_NOTE")!!
        assertEquals("a", editing.title)

        // Unstarring a removes it from this list.
        rows(collect, R.id.rv_collect)[0].tap(R.id.iv_star)
        waitFor { rows(collect, R.id.rv_collect).size == 2 }
        rows(collect, R.id.rv_collect)[0].tap(R.id.tv_delete)
        confirm(true)
        waitFor { rows(collect, R.id.rv_collect).size == 1 }
        // A privacy password is stored before action1 is tapped on c, which then leaves the list
        // and ends among the locked notes.
        SharedPreUtils.getInstance().setParam("pass", "1234")
        rows(collect, R.id.rv_collect)[0].tap(R.id.tv_action1)
        waitFor { rows(collect, R.id.rv_collect).isEmpty() }
        runBlocking {
            // After unstarring, a is back in the normal list beside the plain note.
            assertEquals(listOf("a", "plain"), notes.getNoteList(null).map { it.title })
            assertEquals(listOf("b"), notes.getRecycledNotes().map { it.title })
            assertEquals(listOf("c"), notes.getLockedNotes().map { it.title })
        }
    }

    @Test
    fun recycleBinRestoresANoteToItsList() {
        seed("gone", recycle = true)
        val bin = open<Activity>(mine(), R.id.rl_recycle)
        val row = rows(bin, R.id.rv_note).single()
        assertEquals("还原", row.findViewById<TextView>(R.id.tv_action1).text.toString())
        // In the bin, action1 carries the restore text, and tapping it returns the note to the
        // normal list.
        row.tap(R.id.tv_action1)
        waitFor { rows(bin, R.id.rv_note).isEmpty() }
        runBlocking { assertEquals(listOf("gone"), notes.getNoteList(null).map { it.title }) }
    }

    @Test
    fun deleteForGoodAsksFirst() {
        seed("trash", recycle = true)
        val bin = open<Activity>(mine(), R.id.rl_recycle)
        rows(bin, R.id.rv_note).single().tap(R.id.tv_delete)
        // Cancelling leaves the note in the bin. Confirming removes it from both the bin and the
        // normal list.
        confirm(false)
        runBlocking { assertEquals(listOf("trash"), notes.getRecycledNotes().map { it.title }) }
        rows(bin, R.id.rv_note).single().tap(R.id.tv_delete)
        confirm(true)
        waitFor { rows(bin, R.id.rv_note).isEmpty() }
        runBlocking {
            assertTrue(notes.getRecycledNotes().isEmpty())
            assertTrue(notes.getNoteList(null).isEmpty())
        }
    }

    @Test
    fun settingsOpenAboutAgreementPagesAndTutorial() {
        val settings = open<Activity>(mine(), R.id.rl_setting)
        val about = open<Activity>(settings, R.id.rl_about)
        // The version line is "V" followed by the app's version name.
        assertEquals("V${AppUtils.getAppVersionName()}", about.findViewById<TextView>(R.id.tv_version).text.toString())
        // Both agreement rows open a web page screen titled with their name.
        for ((row, title) in listOf(R.id.rl_user_agreement to "用户协议", R.id.rl_privacy_policy to "隐私政策")) {
            val page = open<Activity>(settings, row)
            assertEquals(title, page.findViewById<TextView>(R.id.tv_web_title).text.toString())
        }
        val usage = open<Activity>(settings, R.id.rl_usage)
        // The tutorial's frame animation is already running once the screen is set up.
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }

    @Test
    fun unregisterWarnsThenConfirmsThenForgetsTheAccount() {
        val settings = open<Activity>(mine(), R.id.rl_setting)
        // Read before unregistering, to show that the first warning keeps the token and only the
        // second confirmation clears it.
        val token = SPUtils.getInstance().getString("token")
        // A stored privacy password is cleared by unregistering too.
        SharedPreUtils.getInstance().setParam("pass", "1234")
        settings.findViewById<View>(R.id.rl_unregister).performClick()
        idle()
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.findViewById<TextView>(R.id.tv_content).text.startsWith("注销账号是不可恢复的操作"))
        warning.findViewById<View>(R.id.tv_sure).performClick()
        idle()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", confirm.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(token, SPUtils.getInstance().getString("token"))
        confirm.findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertEquals("", SPUtils.getInstance().getString("token"))
        assertEquals("", SharedPreUtils.getInstance().getParam("pass", "x"))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun protectShowsNotificationStateAndOpensSettingsDeviceAdminAndSystemSettings() {
        // the system's notification service answers that this app may post notifications
        val service = Class.forName("android.app.INotificationManager")
        // NotificationManager keeps the system service in the static sService field. The proxy put
        // there answers true to areNotificationsEnabledForPackage and false to every other method.
        val sService = NotificationManager::class.java.getDeclaredField("sService").apply { isAccessible = true }
        val system = sService.get(null)
        sService.set(null, Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, m, _ -> m.name == "areNotificationsEnabledForPackage" })
        // Set before open(), so the protection screen sees this manufacturer while it sets up.
        ShadowBuild.setManufacturer("HUAWEI")
        val protect = open<Activity>(mine(), R.id.rl_remind)
        // The real service goes back as soon as the screen has read its state.
        sService.set(null, system)
        assertEquals("已开启", protect.findViewById<TextView>(R.id.tv_notification_state).text.toString())
        protect.findViewById<View>(R.id.rl_notification).performClick()
        // The notification row only asks for the app-details settings; no settings screen is
        // built.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(protect).nextStartedActivity.action)
        protect.findViewById<View>(R.id.rl_device_admin).performClick()
        // the system's admin prompt, with the guide started over it
        val guide = Robolectric.buildActivity(DZAActivity::class.java, shadowOf(protect).nextStartedActivity).setup().get()
        // The admin request was started too, and only its action is checked.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(protect).nextStartedActivity.action)
        // The guide finishes by itself within five seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(guide.isFinishing)
        // The system-settings row opens a screen that only starts the system settings and then
        // finishes.
        val empty = open<Activity>(protect, R.id.rl_system_setting)
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(empty).nextStartedActivity.action)
        assertTrue(empty.isFinishing)
    }

    @Test
    fun infoRowsOpenTheirPages() {
        val main = mine()
        // Each info row opens a web page screen titled with its name.
        for ((row, title) in listOf(R.id.rl_sdk to "第三方SDK列表", R.id.rl_detailed to "收集个人信息明示清单")) {
            val page = open<Activity>(main, row)
            assertEquals(title, page.findViewById<TextView>(R.id.tv_web_title).text.toString())
            val url = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
            page.assets.open(url.removePrefix("file:///android_asset/")).close()
        }
    }
}
