/*
 * Shows a usage tutorial as a full-width panel fixed to the bottom of the screen, playing a frame
 * animation in an image view. onCreate sizes the window and starts the animation. onDestroy stops
 * it if it is still running.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.activity_usage_dialog.*

/**
 * describe 使用教程
 */
class UsageDialogActivity: AppCompatActivity() {

    private var drawable: AnimationDrawable ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        val params: WindowManager.LayoutParams = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT                      // 设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT                  // 设置高度
        // The edited attributes are assigned back to the window so the new width and height take
        // effect.
        window.attributes = params

        // This cast throws if the image's drawable is not an AnimationDrawable.
        drawable = iv_usage_anim.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止动画
        drawable?.let {
            if (it.isRunning) it.stop()
        }
    }
}
