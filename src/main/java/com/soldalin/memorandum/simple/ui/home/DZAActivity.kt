/*
 * Shows a full-screen layout that closes itself after five seconds, or sooner on a tap on its root
 * view, and moves two of its views on one device model.
 */
package com.soldalin.memorandum.simple.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.jljz.ok.utils.DeviceUtils
import com.jljz.ok.utils.SizeUtils
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.jx_toast_permission.*

class DZAActivity : DZBasbActivity()  {
    // Tied to the main looper so the delayed finish runs on the UI thread; its callbacks are
    // cleared both on tap and in onDestroy.
    private val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jx_toast_permission)
        // Only on this exact model string are the bottom margins of both views reset, with dp
        // values converted to pixels.
        if (DeviceUtils.getModel() == "DUA-AL00"){
            (iv_click.layoutParams as FrameLayout.LayoutParams).apply {
                bottomMargin = SizeUtils.dp2px(392f)
            }.let {
                iv_click.layoutParams = it
            }
            (lav_click.layoutParams as FrameLayout.LayoutParams).apply {
                bottomMargin = SizeUtils.dp2px(140f)
            }.let {
                lav_click.layoutParams = it
            }
        }

        mHandler.postDelayed({
            finish()
        }, 5000)

        root.setOnClickListener {
            // Dropping the pending finish here stops it from running a second time on an activity
            // that is already finishing.
            mHandler.removeCallbacksAndMessages(null)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
