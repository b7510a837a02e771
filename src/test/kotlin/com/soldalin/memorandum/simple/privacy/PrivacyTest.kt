/*
 * Drives the privacy box end to end: binding and unbinding a phone by SMS code, creating and
 * cancelling the four-digit privacy password, opening the box by password or fingerprint, the
 * lockout after wrong tries, and the locked-note list. Each test starts StandInServer, opens
 * MainActivity until it holds a token, sets the server user's phone and password, and then taps
 * through the screens. Screens the app starts are built from the intents it records, through next,
 * and every controller is kept so stop can destroy each PasswordActivity afterwards. Assertions
 * read views, toasts, SharedPreUtils, and the server's user and SMS records.
 */
package com.soldalin.memorandum.simple.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.memo.repository.NoteRepository
import com.jljz.ok.utils.SPUtils
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.server.StandInServer
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.home.setting.NumberPassActivity
import com.soldalin.memorandum.simple.ui.home.setting.PasswordActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.ui.mine.PrivacyActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The privacy box as the user meets it from the Mine tab's 隐私箱 row, against the server stand-in. */
class PrivacyTest : AppTest() {

    private val notes = NoteRepository()
    private lateinit var main: MainActivity
    /**
     * Looks up the user by the token the app stored; the !! fails the test if the server has no
     * such user.
     */
    private val user get() = StandInServer.user(SPUtils.getInstance().getString("token"))!!
    private val toast get() = ShadowToast.getTextOfLatestToast()

    /**
     * Every controller made through build, kept so stop can tear the screens down.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @After
    fun stop() {
        // PasswordActivity stays registered on the (static) EventBus until destroyed
        screens.filter { it.get() is PasswordActivity }.forEach { it.pause().stop().destroy() }
        StandInServer.stop()
    }

    private fun <T : Activity> build(type: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }

    /** The app starts on the Mine tab, logged in as a tourist who has [phone] and [password] on the server. */
    private fun start(phone: String = "", password: String = "") {
        StandInServer.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The token is stored once the app has logged in against the server; user cannot be read
        // before that.
        waitFor { SPUtils.getInstance().getString("token").isNotEmpty() }
        user.phone = phone
        user.password = password
        // ll_two switches MainActivity to the Mine tab.
        main.tap(R.id.ll_two)
        idle()
        // Drains every intent recorded so far, so next only sees screens started by the test's own
        // taps.
        while (shadowOf(main).nextStartedActivity != null) Unit
    }

    /** Starts the screen the app asks for. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(): ActivityController<T> {
        var intent: Intent? = null
        // Polls because a screen may be started only after background work; the intent is kept
        // when seen, since reading it removes it from the queue.
        waitFor { shadowOf(main).nextStartedActivity?.also { intent = it } != null }
        // The class comes from the intent's component, so the caller's T is unchecked and a wrong
        // T fails only where the result is used.
        return build(Class.forName(intent!!.component!!.className) as Class<T>, intent)
    }

    private fun tapBox() = main.tap(R.id.rl_ysx)

    /** Without a privacy password, 隐私箱 prompts and leads to PasswordActivity. */
    private fun settings(): PasswordActivity {
        tapBox()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_common_content)?.text == "请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问" }
        ShadowDialog.getLatestDialog().tap(R.id.tv_common_ok)
        // 未设置 in tv_phone means the screen has loaded and found no bound phone.
        return next<PasswordActivity>().get().also { waitFor { it.text(R.id.tv_phone) == "未设置" } }
    }

    private fun seed(title: String, lock: Boolean = true) = runBlocking {
        notes.saveNote(NoteDetailsBean(System.currentTimeMillis(), 1L, title = title, isLock = lock))
    }

    /**
     * first throws, failing the test, if no stored note has the title.
     */
    private fun stored(title: String) = runBlocking {
        // locked ones first: a note unlocked between two of these reads is then still found
        (notes.getLockedNotes() + notes.getNoteList(null) + notes.getRecycledNotes()).first { it.title == title }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.enter(id: Int, text: String?) = findViewById<EditText>(id).setText(text)
    /**
     * Each digit taps the view named tv_ plus that digit, looked up by name, so 1234 taps tv_1,
     * tv_2, tv_3 and tv_4 in turn.
     */
    private fun Activity.type(pin: String) = pin.forEach { tap(resources.getIdentifier("tv_$it", "id", packageName)) }
    private fun Activity.switch(id: Int) = findViewById<CompoundButton>(id)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /** Sends the code to [PHONE] and confirms it in the shown PhoneDialog. */
    private fun bind(dialog: Dialog) {
        dialog.enter(R.id.ed_phone, PHONE)
        dialog.tap(R.id.tv_send)
        // 59S后重新发送 shows the code was requested and the countdown has started.
        waitFor { dialog.text(R.id.tv_send) == "59S后重新发送" }
        // Enters the code the server recorded for the number, so the right code is always used.
        dialog.enter(R.id.ed_code, StandInServer.lastSmsCode(PHONE))
        dialog.tap(R.id.btn_confirm)
    }

    @Test
    fun safePhone_isBoundWithTheSmsCode_resendCountsDown() {
        start()
        val setting = settings()
        setting.tap(R.id.cl_phone)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        bind(dialog)
        // The screen shows the number only after the server has accepted the code.
        waitFor { setting.text(R.id.tv_phone) == PHONE }
        assertEquals(PHONE, user.phone)
        assertFalse(dialog.isShowing)
        assertFalse(dialog.findViewById<View>(R.id.tv_send).isEnabled)
        // The counter started at 59S; 58 more seconds of looper time leave 1S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58))
        assertEquals("1S后重新发送", dialog.text(R.id.tv_send))
        // One more second ends the countdown, restores the resend text and enables the button
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("重新获取验证码", dialog.text(R.id.tv_send))
        assertTrue(dialog.findViewById<View>(R.id.tv_send).isEnabled)
    }

    @Test
    fun safePhone_wrongNumberGetsNoCode_wrongCodeShowsTheServersMessage() {
        start()
        settings().tap(R.id.cl_phone)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The app's number check rejects this number, so the toast appears and no code is
        // requested from the server.
        dialog.enter(R.id.ed_phone, "12345678901")
        dialog.tap(R.id.tv_send)
        waitFor { toast == "请输入正确的手机号码" }
        assertNull(StandInServer.lastSmsCode("12345678901"))
        dialog.enter(R.id.ed_phone, PHONE)
        dialog.tap(R.id.tv_send)
        waitFor { StandInServer.lastSmsCode(PHONE) != null }
        // Picks whichever of the two codes differs from the one sent.
        dialog.enter(R.id.ed_code, if (StandInServer.lastSmsCode(PHONE) == "111111") "222222" else "111111")
        dialog.tap(R.id.btn_confirm)
        waitFor { toast == "验证码错误" }
        assertTrue(dialog.isShowing)
        // The dialog stays open and the server user still has no phone.
        assertEquals("", user.phone)
    }

    @Test
    fun unbinding_asksNeedsACodeToTheBoundPhone_makesLockedNotesPublicAndFingerprintOff() {
        start(PHONE, "1234")
        seed("秘密")
        // Fingerprint unlocking starts on, so the test can see unbinding turn it off.
        SharedPreUtils.getInstance().setParam("isHand", true)
        val setting = build(PasswordActivity::class.java).get()
        // Waits until the screen shows the bound phone and has read isHand into the switch.
        waitFor { setting.text(R.id.tv_phone) == PHONE && setting.switch(R.id.sw_hand).isChecked }
        setting.tap(R.id.cl_unbind)
        idle()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("解绑后，隐私项内容变为自动公开，确定解绑该账号吗？", ask.text(R.id.tv_common_title))
        ask.tap(R.id.tv_common_ok)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The unbind dialog is filled with the bound number, so the code goes to that phone.
        assertEquals(PHONE, dialog.text(R.id.ed_phone))
        dialog.tap(R.id.tv_send)
        waitFor { StandInServer.lastSmsCode(PHONE) != null }
        dialog.enter(R.id.ed_code, StandInServer.lastSmsCode(PHONE))
        dialog.tap(R.id.btn_confirm)
        // Unbinding clears the phone on screen and on the server, unlocks 秘密, and turns
        // fingerprint off in the switch and in isHand.
        waitFor { setting.text(R.id.tv_phone) == "未设置" && !stored("秘密").isLock }
        assertEquals("", user.phone)
        assertFalse(setting.switch(R.id.sw_hand).isChecked)
        // The default passed is true, so reading false shows a stored false rather than a missing
        // key.
        assertEquals(false, SharedPreUtils.getInstance().getParam("isHand", true))
    }

    @Test
    fun privacyPassword_needsASafePhoneFirst_isCreatedTwiceTyped_switchingOffMakesLockedNotesPublic() {
        start()
        val setting = settings()
        setting.switch(R.id.sw_privacy).performClick()
        // Without a bound phone, turning the password on is refused: a dialog asks for a phone
        // first and the switch stays off.
        waitFor { ShadowDialog.getLatestDialog().run { isShowing && text(R.id.tv_msg) == "请先设置安全手机，以便忘记隐私密码时可进行重置" } }
        assertFalse(setting.switch(R.id.sw_privacy).isChecked)
        // bind works on that latest dialog, the phone dialog it opened.
        bind(ShadowDialog.getLatestDialog())
        waitFor { setting.text(R.id.tv_phone) == PHONE }

        setting.switch(R.id.sw_privacy).performClick()
        val create = next<NumberPassActivity>()
        // The first four digits move the screen to the confirm step.
        create.get().type("1234")
        assertEquals("确认4位数字密码", create.get().text(R.id.tv_top))
        create.get().type("1234")
        // A matching second entry saves the password on the server and finishes the screen.
        waitFor { create.get().isFinishing }
        assertEquals("1234", user.password)
        // Destroyed the way the system would destroy a finished screen.
        create.pause().stop().destroy()
        waitFor { SharedPreUtils.getInstance().getParam("pass", "") == "1234" } // the screen has read it back
        assertTrue(setting.switch(R.id.sw_privacy).isChecked)

        seed("秘密")
        // the user comes back later: refreshes the create screen set off may still be answering on `setting`, and one
        // landing between a tap and the switch's handler makes the screen open NumberPassActivity for creating
        val again = build(PasswordActivity::class.java).get()
        // Waits until the new screen has read that a password is set, so the tap turns the switch
        // off and leads to cancelling.
        waitFor { again.switch(R.id.sw_privacy).isChecked }
        again.switch(R.id.sw_privacy).performClick()
        val cancel = next<NumberPassActivity>()
        // The top text shows this NumberPassActivity was opened for cancelling.
        waitFor { cancel.get().text(R.id.tv_top) == "取消4位数字密码" }
        // offline nothing is cancelled and the screen stays
        val connectivity = main.application.getSystemService(ConnectivityManager::class.java)
        val network = shadowOf(connectivity)
        // Kept so the connection can be restored after the offline attempt.
        val online = connectivity.activeNetworkInfo
        // With no active network, the app sees no connection.
        network.setActiveNetworkInfo(null)
        cancel.get().type("1234")
        assertEquals("网络连接失败", toast)
        assertFalse(cancel.get().isFinishing)
        network.setActiveNetworkInfo(online)
        // The offline attempt left the digits in place; deleting one and typing 4 submits 1234
        // again while online.
        cancel.get().tap(R.id.iv_delete)
        cancel.get().type("4")
        waitFor { cancel.get().isFinishing }
        // the system destroys the finished screen, and its view model with it, before the server answers
        cancel.pause().stop().destroy()
        // Passes only if the cancel still completes on the server after the screen is gone,
        // clearing the password and unlocking 秘密.
        waitFor { user.password == "" && !stored("秘密").isLock }
    }

    @Test
    fun privacyPassword_mismatchStartsOver() {
        // A bound phone but no password, so NumberPassActivity opens to create one.
        start(PHONE)
        val create = build(NumberPassActivity::class.java).get()
        create.type("1234")
        // A different second entry shows the mismatch toast, returns to the create step and sends
        // nothing to the server.
        create.type("4321")
        assertEquals("两次输入密码不一致，请重新输入", toast)
        assertEquals("创建4位数字密码", create.text(R.id.tv_top))
        // After the reset, a fresh first entry moves to the confirm step again.
        create.type("5678")
        assertEquals("确认4位数字密码", create.text(R.id.tv_top))
        assertEquals("", user.password)
    }

    @Test
    fun box_opensAfterThePassword() {
        start(PHONE, "1234")
        tapBox()
        val pass = next<NumberPassActivity>().get()
        // Input mode, since the server user already has a password.
        waitFor { pass.text(R.id.tv_top) == "输入4位数字密码" }
        // the forgotten-password dialog, dismissed, leaves the screen unlocking
        pass.tap(R.id.tv_forget)
        idle()
        // tv_no closes the dialog without resetting anything.
        ShadowDialog.getLatestDialog().tap(R.id.tv_no)
        pass.type("1234")
        // The right password opens PrivacyActivity and finishes the password screen.
        assertEquals(PrivacyActivity::class.java, next<Activity>().get().javaClass)
        assertTrue(pass.isFinishing)
    }

    @Test
    fun box_opensByFingerprintWhenEnabled() {
        start(PHONE, "1234")
        SharedPreUtils.getInstance().setParam("isHand", true)
        tapBox()
        val pass = next<NumberPassActivity>().get()
        // Robolectric's fingerprint shadow decides when authentication succeeds.
        val fingerprint = Shadow.extract<ShadowFingerprintManager>(pass.getSystemService(FingerprintManager::class.java))
        // the screen starts listening for a finger a second after it shows
        waitFor { runCatching { fingerprint.authenticationSucceeds() }.isSuccess }
        assertEquals("指纹解锁成功", pass.text(R.id.tv_msg))
        assertEquals(PrivacyActivity::class.java, next<Activity>().get().javaClass)
    }

    @Test
    fun box_forgottenPasswordIsResetByTheServer() {
        start(PHONE, "1234")
        tapBox()
        val pass = next<NumberPassActivity>().get()
        // Waits for the forget button to be shown before tapping it.
        waitFor { pass.findViewById<View>(R.id.tv_forget).visibility == View.VISIBLE }
        pass.tap(R.id.tv_forget)
        idle()
        // tv_yes asks the server for a reset, which clears the password and sends the reset SMS to
        // the bound phone.
        ShadowDialog.getLatestDialog().tap(R.id.tv_yes)
        waitFor { toast == "重置密码消息已发送至您的手机" }
        assertEquals("", user.password)
        assertEquals("【便签】您的隐私密码已重置，请重新设置", StandInServer.lastSms(PHONE))
    }

    @Test
    // System.currentTimeMillis() of the screen's package then reads Robolectric's clock
    @Config(instrumentedPackages = ["com.soldalin.memorandum.simple.ui.home.setting"])
    fun box_threeWrongTriesLockItForFiveMinutes() {
        val clock = shadowOf(Looper.getMainLooper())
        clock.idleFor(Duration.ofDays(1)) // Robolectric's clock starts at 0; a phone's shows a date
        start(PHONE, "1234")
        tapBox()
        // Each try waits for input mode; every wrong entry must show the wrong-password toast.
        fun NumberPassActivity.wrong(tries: Int) = apply {
            waitFor { text(R.id.tv_top) == "输入4位数字密码" }
            repeat(tries) {
                type("1111")
                assertEquals("您输入的密码不正确，请重新输入", toast)
            }
        }
        // Two wrong tries on the first screen, which the user then leaves.
        val left = next<NumberPassActivity>().get().wrong(2)
        left.onBackPressed()
        // the screen, opened again, goes on counting
        val pass = build(NumberPassActivity::class.java, left.intent).get().wrong(1)
        // The third wrong try has locked the box, so even the right password is refused.
        pass.type("1234")
        assertEquals("失败次数过多,请五分钟之后再试", toast)
        // 299 s later the lock still holds; ShadowToast is reset so the next assertion sees a new
        // toast, not the old one.
        clock.idleFor(Duration.ofSeconds(299))
        ShadowToast.reset()
        pass.type("1234")
        assertEquals("失败次数过多,请五分钟之后再试", toast)
        // Nothing was started while the box was locked.
        assertNull(shadowOf(main).nextStartedActivity)
        // Two more seconds make 301 s, past the five minutes, so the right password opens the box.
        clock.idleFor(Duration.ofSeconds(2))
        pass.type("1234")
        assertEquals(PrivacyActivity::class.java, next<Activity>().get().javaClass)
    }

    @Test
    fun fingerprintSwitch_refusedWithoutHardwareFingerprintsOrPassword_elseStored() {
        // A bound phone, no password and no fingerprint hardware, so every condition for
        // fingerprint unlocking fails at first.
        start(PHONE)
        val setting = build(PasswordActivity::class.java).get()
        waitFor { setting.text(R.id.tv_phone) == PHONE }
        val fingerprint = Shadow.extract<ShadowFingerprintManager>(setting.getSystemService(FingerprintManager::class.java))
        // Each refusal shows its toast and leaves the switch off.
        fun refused(message: String) {
            setting.switch(R.id.sw_hand).performClick()
            waitFor { toast == message }
            idle()
            assertFalse(setting.switch(R.id.sw_hand).isChecked)
        }
        // Hardware, then an enrolled fingerprint, then the privacy password are checked in this
        // order; each shadow change clears one refusal and exposes the next.
        refused("该设备暂不支持指纹功能")
        fingerprint.setIsHardwareDetected(true)
        refused("请先给此设备添加指纹")
        fingerprint.setDefaultFingerprints(1)
        refused("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
        // The refused taps stored nothing.
        assertEquals(false, SharedPreUtils.getInstance().getParam("isHand", false))

        // A new screen reads the server password as set, so the fingerprint switch can now be
        // turned on and isHand is stored.
        user.password = "1234"
        val again = build(PasswordActivity::class.java).get()
        waitFor { again.switch(R.id.sw_privacy).isChecked }
        again.switch(R.id.sw_hand).performClick()
        waitFor { SharedPreUtils.getInstance().getParam("isHand", false) == true }
        assertTrue(again.switch(R.id.sw_hand).isChecked)
    }

    @Test
    fun lockedNotes_listedWithUnlock_canBeUnlockedStarredRecycledAndOpened() {
        // Four locked notes and one public one; only the four locked ones should appear in the
        // box.
        for (title in listOf("一", "二", "三", "四")) seed(title)
        seed("公开", lock = false)
        val box = build(PrivacyActivity::class.java).get()
        waitFor { rows(box).size == 4 }
        assertEquals(listOf("一", "二", "三", "四"), rows(box).map { it.title() })
        // Every row's first action reads 解锁.
        assertTrue(rows(box).all { it.findViewById<TextView>(R.id.tv_action1).text == "解锁" })

        // Unlocking removes the row from the box and clears isLock in storage.
        row(box, "一").tap(R.id.tv_action1)
        waitFor { rows(box).size == 3 }
        assertFalse(stored("一").isLock)
        row(box, "二").tap(R.id.iv_star)
        waitFor { stored("二").isStar }
        // Deleting asks first; confirming moves 三 to the recycle bin and out of the box.
        row(box, "三").tap(R.id.tv_delete)
        idle()
        ShadowDialog.getLatestDialog().tap(R.id.tv_common_ok)
        waitFor { rows(box).size == 2 }
        assertEquals(listOf("三"), runBlocking { notes.getRecycledNotes() }.map { it.title })
        row(box, "四").tap(R.id.layout_content)
        // Opening a row starts NewNoteActivity with the note passed as the EXTRA_NOTE parcelable.
        val open = shadowOf(box).nextStartedActivity
        assertEquals(NewNoteActivity::class.java.name, open.component!!.className)
        assertEquals("四", open.getParcelableExtra<NoteDetailsBean>("EXTRA_NOTE")!!.title)
    }

    private fun rows(activity: Activity): List<View> {
        // Measures and lays out the window at 1080×1920, then repeats after idling, so data that
        // arrived during the first pass is laid out too before the children are read.
        repeat(2) {
            activity.window.decorView.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
            idle()
        }
        val list = activity.findViewById<RecyclerView>(R.id.rv_privacy)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_note_title) != null }
    }

    private fun row(activity: Activity, title: String) = rows(activity).first { it.title() == title }
    private fun View.title() = findViewById<TextView>(R.id.tv_note_title).text.toString()
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private companion object {
        const val PHONE = "13812345678"
    }
}
