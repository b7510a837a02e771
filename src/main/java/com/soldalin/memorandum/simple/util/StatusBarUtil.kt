package com.soldalin.memorandum.simple.util

import android.app.Activity
import android.content.Context
import android.view.View
import app.ui.ext.getStatusBarHeight
import com.gyf.immersionbar.ImmersionBar
import com.jljz.ok.utils.SPUtils
import java.util.WeakHashMap

object StatusBarUtil {

    private val padded = WeakHashMap<View, Boolean>()

    /**
     * Moves the view's content below the (transparent) status bar: adds the status-bar height to
     * its top padding, and to its height when that is fixed. Done once per view.
     */
    fun setPaddingSmart(context: Context, view: View) {
        if (padded.containsKey(view)) return
        val height = (context as? Activity)?.getStatusBarHeight() ?: return
        padded[view] = true
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Dark status-bar icons for the light (day) screens; light icons in night mode.
     */
    fun darkMode(activity: Activity) {
        ImmersionBar.with(activity)
            .statusBarDarkFont(!SPUtils.getInstance().getBoolean("isNight", false))
            .init()
    }
}
