/*
 * Screen that only inflates its layout. It leaves both BaseActivity setup hooks empty, so nothing
 * beyond the base setup runs.
 */
package com.soldalin.memorandum.simple.ui

import android.os.Bundle
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.yx.step.pingan.R

/**
 * 管理空间
 */
class ManageSpaceActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        
    }

    override fun initData() {
    }

    override fun setLayoutId() = R.layout.activity_manage_space

}
