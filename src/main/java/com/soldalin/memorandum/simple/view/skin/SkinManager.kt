package com.soldalin.memorandum.simple.view.skin

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jljz.ok.utils.SPUtils
import java.util.WeakHashMap

/**
 * Day ("white") / night ("black") skin. Layouts are drawn in day colours; the night skin swaps
 * each day colour for its night pair (the pairs the app's _white and _black resources use), on
 * plain colour backgrounds and on TextView text. Registered activities are restyled on
 * changeSkin; a newly registered one (and an injected view) gets the stored skin ("isNight") once
 * its content is set. List rows are left to their adapters, which read "isNight" when they bind.
 */
class SkinManager private constructor() {

    private val activities = mutableListOf<Activity>()

    /** Views restyled for the night skin, with the day colour to give back. */
    private val backgrounds = WeakHashMap<View, Int>()
    private val textColors = WeakHashMap<TextView, Int>()

    companion object {
        /** day colour to night colour */
        private val BACKGROUND_PAIRS = mapOf(
            Color.parseColor("#F5F5F5") to Color.parseColor("#000000"),
            Color.parseColor("#FFFFFF") to Color.parseColor("#2A2A2A"),
            Color.parseColor("#F4FEF6") to Color.parseColor("#2A2A2A")
        )
        private val TEXT_PAIRS = mapOf(
            Color.parseColor("#383838") to Color.parseColor("#FFFFFF"),
            Color.parseColor("#888888") to Color.parseColor("#D3D3D3")
        )

        private val sInstance by lazy { SkinManager() }

        fun getInstance() = sInstance
    }

    private fun isNight() = SPUtils.getInstance().getBoolean("isNight", false)

    /**
     * Adds the activity (once per call; unregister removes one); it is given the current skin
     * after the caller has set its content.
     */
    fun register(activity: Activity?) {
        activity ?: return
        activities.add(activity)
        Handler(Looper.getMainLooper()).post {
            if (!activity.isFinishing && activities.contains(activity)) {
                skinActivity(activity, isNight())
            }
        }
    }

    fun unregister(activity: Activity?) {
        activities.remove(activity)
    }

    /**
     * Gives one view tree the current skin.
     */
    fun injectSkin(view: View) = injectSkin(view, isNight())

    private fun injectSkin(view: View, night: Boolean) {
        val background = view.background
        if (background is ColorDrawable) {
            if (night) {
                BACKGROUND_PAIRS[background.color]?.let {
                    backgrounds[view] = background.color
                    view.setBackgroundColor(it)
                }
            } else {
                backgrounds.remove(view)?.let { day ->
                    if (BACKGROUND_PAIRS[day] == background.color) view.setBackgroundColor(day)
                }
            }
        }
        if (view is TextView) {
            val color = view.currentTextColor
            if (night) {
                TEXT_PAIRS[color]?.let {
                    textColors[view] = color
                    view.setTextColor(it)
                }
            } else {
                textColors.remove(view)?.let { day ->
                    if (TEXT_PAIRS[day] == color) view.setTextColor(day)
                }
            }
        }
        if (view is ViewGroup && view !is RecyclerView) {
            for (i in 0 until view.childCount) {
                injectSkin(view.getChildAt(i), night)
            }
        }
    }

    /**
     * Switches to "white" or "black" and restyles every registered activity: its content root,
     * its views and its status-bar icons.
     */
    fun changeSkin(skinName: String) {
        val night = skinName == "black"
        for (activity in activities.distinct()) {
            if (activity.isFinishing) continue
            skinActivity(activity, night)
            ImmersionBar.with(activity).statusBarDarkFont(!night).init()
        }
    }

    /**
     * The content root gets the night background (none by day), then the views their colours.
     */
    private fun skinActivity(activity: Activity, night: Boolean) {
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        if (night) content.setBackgroundColor(Color.BLACK) else content.background = null
        injectSkin(activity.window.decorView, night)
    }
}
