package com.soldalin.memorandum.simple.ui.home.setting

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ui.dialog.UnregisterDialog
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.ui.mine.AboutUsActivity
import com.soldalin.memorandum.simple.ui.mine.UsageDialogActivity
import com.soldalin.memorandum.simple.ui.wb.WebHelper
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R

/**
 * describe 设置：关于我们、用户协议、隐私政策、使用教程、注销账号
 */
class SettingAllActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_setting_all

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        RxUtils.doubleClick(findViewById(R.id.rl_about), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@SettingAllActivity, AboutUsActivity::class.java))
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_user_agreement), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(this@SettingAllActivity, "user_agreement", "用户协议")
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_privacy_policy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(this@SettingAllActivity, "privacy_agreement", "隐私政策")
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_usage), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@SettingAllActivity, UsageDialogActivity::class.java))
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_unregister), object : RxUtils.OnEvent {
            override fun onEventClick() {
                unregister()
            }
        })
    }

    // 注销账号：先提示注销的后果，确认后再进入“确认注销”
    private fun unregister() {
        val warning = UnregisterDialog(this, 0)
        warning.setOnClickListen(object : UnregisterDialog.Listener {
            override fun onClickAgree() {
                val confirm = UnregisterDialog(this@SettingAllActivity, 1)
                confirm.setOnClickListen(object : UnregisterDialog.Listener {
                    override fun onClickAgree() {
                        // 清除本机保存的账号与隐私箱状态
                        SPUtils.getInstance().put("token", "")
                        SharedPreUtils.getInstance().setParam("pass", "")
                        SharedPreUtils.getInstance().setParam("isHand", false)
                        ToastUtils.showLong("账号已注销")
                        finish()
                    }
                })
                confirm.show()
            }
        })
        warning.show()
    }
}
