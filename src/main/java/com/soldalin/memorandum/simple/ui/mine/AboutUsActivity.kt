/*
 * Shows a static about screen. initData fits the top bar below the status bar, calls
 * StatusBarUtil.darkMode, and sets a fixed title and a version label. initView makes the back icon
 * close the screen.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.jljz.ok.utils.AppUtils
import com.yx.step.pingan.R

class AboutUsActivity :BaseActivity(){
    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        findViewById<TextView>(R.id.tv_title).text = "关于我们"

        // The label is the app version name with a V in front, so version name 1.2.0 shows V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V${AppUtils.getAppVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
