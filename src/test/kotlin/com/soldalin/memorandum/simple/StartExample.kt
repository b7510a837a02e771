package com.soldalin.memorandum.simple

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jljz.ok.utils.SPUtils
import com.soldalin.memorandum.simple.server.StandInServer
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.splash.SplashActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app in its host: Robolectric creates MyApplication from the manifest and launches the
 * launcher, SplashActivity, with the server stand-in started on loopback. Prints the texts of each
 * screen reached and writes its screenshot to target/screens/. The host's part: the user's tap on
 * 同意, the system's answer to the permission requests, and starting the activity the app asks for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @After
    fun tearDown() {
        stopKoin()
        StandInServer.stop()
    }

    @Test
    fun start() {
        StandInServer.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val agreement = ShadowDialog.getLatestDialog()
        show("agreement", agreement.window!!.decorView)
        agreement.findViewById<View>(R.id.tv_agree).performClick()
        idle()
        // The system grants each permission the app asks for.
        val app = shadowOf(splash.application)
        while (true) {
            val request = shadowOf(splash).lastRequestedPermission ?: break
            if (request.requestedPermissions.all { splash.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) break
            show("permission", ShadowDialog.getLatestDialog().window!!.decorView)
            app.grantPermissions(*request.requestedPermissions)
            // The answer comes back as the system sends it, which also ends the request in progress.
            shadowOf(splash).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
            idle()
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        // MainActivity's tourist login comes back from an IO thread: wait for its token (5 s at most).
        repeat(250) { if (SPUtils.getInstance().getString("token").isEmpty()) { Thread.sleep(20); idle() } }
        println("tourist token: ${SPUtils.getInstance().getString("token")}")
        show("main", main.window.decorView)
        println("splash finished: ${splash.isFinishing}")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(name: String, root: View) {
        println("== $name ==")
        texts(root).forEach { println(it) }
        File("target/screens").mkdirs()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
