/*
 * Builds whatever activity the manifest declares as the manage-space screen, by that class name,
 * and checks that it shows the expected fixed text.
 */
package com.soldalin.memorandum.simple.shell

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.soldalin.memorandum.simple.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class ManageSpaceTest : AppTest() {

    @Test
    fun manageSpaceOpensAsTheManifestsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // This is null when the manifest declares no manage-space activity, and Class.forName then
        // throws.
        val name = app.packageManager.getApplicationInfo(app.packageName, 0).manageSpaceActivityName
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, Intent().setClassName(app, name)).setup().get()
        // Assumes the first content child is a TextView; any other view fails the cast before the
        // assertion runs.
        val content = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals("暂无可清理的数据", content.text.toString())
    }
}
