/*
 * A full-screen dialog over a half-transparent black backdrop that explains one permission. The
 * code value selects which one: "0" for device and "1" for storage. show() and dismiss() are
 * overridden together. Once an instance with a given code is dismissed, later show() calls on that
 * instance do nothing. A null code, or any value other than "0" or "1", is never shown.
 */
package com.soldalin.memorandum.simple.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.soldalin.memorandum.simple.R

class PermissionDialog(context: Context, code: String?) : Dialog(context) {
    /**
     * The "0" default is always replaced by the init block with the constructor argument. A null
     * argument therefore leaves code null.
     */
    var code: String? = "0"
    /**
     * isDismiss tracks code "0" and isDismiss1 tracks code "1". Only the flag matching this
     * instance's code is ever set.
     */
    var isDismiss = false
    var isDismiss1 = false
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.yx.step.pingan.R.layout.jx_splash_dialog_permission)
        with(window!!) {
            // The ARGB color #80000000 is black at about half opacity, which dims the screen
            // behind the full-size window.
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Every key is consumed. Back also finishes ownerActivity when one has been set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
            return true
        }
        return true
    }

    private fun initView() {
        if (code != null) {
            when (code) {
                "0" -> {
                    findViewById<TextView>(R.id.tv_permission_name)!!.text = "设备权限"
                    findViewById<TextView>(R.id.tv_permission_content)!!.text = "用于识别设备，进行设备安全保障等功能"
                }
                "1" -> {
                    findViewById<TextView>(R.id.tv_permission_name)!!.text = "存储权限"
                    findViewById<TextView>(R.id.tv_permission_content)!!.text = "用于缓存图片，存储相关必要信息"
                }
            }
        }
    }

    // Each permission dialog is shown at most once until dismissed
    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis() + " code = " + code)
        if (code != null) {
            when (code) {
                "0" -> {
                    if (!isDismiss) {
                        // super.show() runs onCreate on the first show, so the layout exists
                        // before initView looks up its TextViews.
                        super.show()
                        initView()
                    }
                }
                "1" -> {
                    if (!isDismiss1) {
                        super.show()
                        initView()
                    }
                }
            }
        }
    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis() + " code = " + code)
        if (code != null) {
            when (code) {
                "0" -> {
                    // The flag is set before super.dismiss(), so any show() call after this
                    // returns without displaying.
                    isDismiss = true
                }
                "1" -> {
                    isDismiss1 = true
                }
            }
        }
        super.dismiss()
    }

    /**
     * This runs after the property initializers above it, so its assignment overrides the "0"
     * default.
     */
    init {
        this.code = code
    }
}
