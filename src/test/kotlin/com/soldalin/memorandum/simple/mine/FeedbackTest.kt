/*
 * Reaches FeedbackActivity as a user would, from the mine tab of MainActivity, and submits the
 * form to StandInServer, which records each feedback it receives in StandInServer.feedback.
 * feedback() first waits for the tourist login to finish, shown by "pass" turning from its "-"
 * default to "". It then taps the tab and the row, and builds the screen from the intent
 * MainActivity started. submit() fills both fields, taps commit and idles the main looper, so the
 * form's own checks and toasts have run before a test asserts.
 */
package com.soldalin.memorandum.simple.mine

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import com.jljz.ok.utils.SPUtils
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.server.StandInServer
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.mine.FeedbackActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.yx.step.pingan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Feedback from the mine tab's rl_feedback row, sent to the server stand-in. */
class FeedbackTest : AppTest() {

    @Before
    fun startServer() { StandInServer.start() }

    @After
    fun stopServer() = StandInServer.stop()

    private fun feedback(): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { SharedPreUtils.getInstance().getParam("pass", "-") == "" }
        main.findViewById<View>(R.id.ll_two).performClick()
        idle()
        main.findViewById<View>(R.id.rl_feedback).performClick()
        idle()
        return Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun Activity.submit(phone: String, idea: String) {
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<EditText>(R.id.et_idea).setText(idea)
        findViewById<View>(R.id.tv_commit).performClick()
        idle()
    }

    @Test
    fun checksPhoneFirstThenContent_andShowsCopyableContact() {
        val screen = feedback()
        // A ten-digit number fails the phone check before the content is looked at.
        screen.submit("1381234567", "idea")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // With a valid phone, whitespace-only content fails the second check, as if it were empty.
        screen.submit("13812345678", "  ")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // Neither refused submit reaches the server, and the screen stays open.
        assertTrue(StandInServer.feedback.isEmpty())

        screen.findViewById<View>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_copy).performClick()
        idle()
        val clipboard = screen.getSystemService(ClipboardManager::class.java)
        // The copy button in the contact dialog puts this number on the system clipboard and
        // confirms with a toast.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendsTypeTextAndContactToTheServer_showsItsAnswer_andCloses() {
        val screen = feedback()
        // rb_ts selects the feedback type that the server records as 2; the recorded value is
        // compared as the Double 2.0.
        screen.findViewById<View>(R.id.rb_ts).performClick()
        screen.submit("13812345678", " 同步太慢 ")
        waitFor { screen.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val sent = StandInServer.feedback.single()
        assertEquals("同步太慢", sent["content"])
        assertEquals("13812345678", sent["contactInformation"])
        assertEquals(2.0, sent["feedbackType"])
        // The request carries the tourist token that the login stored.
        assertEquals(SPUtils.getInstance().getString("token"), sent["token"])
    }
}
