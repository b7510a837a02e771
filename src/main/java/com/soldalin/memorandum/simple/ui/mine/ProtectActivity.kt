package com.soldalin.memorandum.simple.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.ext.requestDeviceAdmin
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.ui.home.EmptyActivity
import com.soldalin.memorandum.simple.util.NotificationsUtils
import com.soldalin.memorandum.simple.util.PermissionUtil
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.yx.step.pingan.R

/**
 * describe 提醒保护：通知权限、设备管理器、系统设置
 */
class ProtectActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_protect

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        RxUtils.doubleClick(findViewById(R.id.rl_notification), object : RxUtils.OnEvent {
            override fun onEventClick() {
                PermissionUtil.GoToSetting(this@ProtectActivity)
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_device_admin), object : RxUtils.OnEvent {
            override fun onEventClick() {
                requestDeviceAdmin(this@ProtectActivity)
            }
        })
        RxUtils.doubleClick(findViewById(R.id.rl_system_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@ProtectActivity, EmptyActivity::class.java))
            }
        })
    }

    // 从设置页返回时刷新通知权限状态
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_notification_state).text =
            if (NotificationsUtils.areNotificationsEnabled(this)) "已开启" else "未开启"
    }
}
