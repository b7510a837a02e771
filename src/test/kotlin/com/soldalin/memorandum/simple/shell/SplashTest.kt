/*
 * Drives SplashActivity under Robolectric. One test agrees to the agreement and grants two
 * permission requests by replaying the platform's result. It then expects MainActivity with
 * fromTag 1, a finishing splash, and no new agreement on a second launch. The other test clicks
 * each link span in the agreement and expects a WebHelper page with that link's key. It also
 * checks that declining keeps the dialog up.
 */
package com.soldalin.memorandum.simple.shell

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.splash.AgreementDialog
import com.soldalin.memorandum.simple.ui.splash.SplashActivity
import com.soldalin.memorandum.simple.ui.wb.WebHelper
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SplashTest : AppTest() {

    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }

    /**
     * getShownDialogs keeps every dialog shown during the test, so single() fails if the agreement
     * shows twice or never.
     */
    private fun agreementDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AgreementDialog>()

    @Test
    fun firstRunAgreesExplainsEachPermissionAndOpensMainThenLaterRunsGoStraightOn() {
        val splash = launch()
        val agreement = agreementDialogs().single()
        agreement.findViewById<View>(R.id.tv_agree).performClick()
        idle()
        assertFalse(agreement.isShowing)
        val explained = mutableListOf<String>()
        // Each round handles one permission explanation; the order of the two is checked after the
        // loop.
        repeat(2) {
            // the user grants; the answer comes back the way the system delivers it
            val request = shadowOf(splash).lastRequestedPermission
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            explained += dialog.findViewById<TextView>(R.id.tv_permission_name).text.toString()
            // Grants before replying, so any permission check the activity makes on the result
            // agrees with it.
            app.grantPermissions(*request.requestedPermissions)
            val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PERMISSION_GRANTED))
            // The "@android:requestPermissions:" prefix routes this result to
            // onRequestPermissionsResult rather than onActivityResult. Only one result is sent, so
            // this matches a request of exactly one permission.
            shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, RESULT_OK, answer)
            assertFalse(dialog.isShowing)
        }
        assertEquals(listOf("设备权限", "存储权限"), explained)
        // nextStartedActivity removes the intent from the queue, so each start is read once.
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(1, main.getIntExtra("fromTag", 0))
        // Building MainActivity from the very intent checks that it can start with those extras.
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        assertTrue(splash.isFinishing)

        val second = launch()
        // Still one: the count includes the first launch's dialog, so the second launch showed
        // none.
        assertEquals(1, agreementDialogs().size)
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksOpenTheirPagesAndDeclineLeavesTheDialogUp() {
        val splash = launch()
        val agreement = agreementDialogs().single()
        val text = agreement.findViewById<TextView>(R.id.tv_agreement)
        val spanned = text.text as Spanned
        // Keys each span by the text it covers; if two spans covered the same text, only the last
        // would be kept.
        val links = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .associateBy { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() }
        for ((label, key) in listOf("《隐私政策》" to "privacy_agreement", "《用户服务协议》" to "user_agreement")) {
            // getValue throws if the agreement text lacks that label.
            links.getValue(label).onClick(text)
            // Each click must start exactly one activity, which is read here from the
            // application's queue.
            val page = app.nextStartedActivity
            assertEquals(WebHelper::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra(WebHelper.EXTRA_KEY))
        }
        agreement.findViewById<View>(R.id.tv_cancel).performClick()
        idle()
        assertTrue(agreement.isShowing)
        assertNull(shadowOf(splash).lastRequestedPermission)
        // Both link pages were already taken from the queue, so null means declining started
        // nothing.
        assertNull(app.nextStartedActivity)
    }
}
