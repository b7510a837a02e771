/*
 * Base activity that fixes the setup order: theme, skin registration, the beforeSetContentView
 * hook, layout, portrait lock, tracking in ActivityUtil, status-bar font, the snackbar hook, then
 * initView before initData. onDestroy removes the tracking and the skin registration. One progress
 * dialog fragment is created lazily and shared by the show and dismiss calls.
 */
package com.soldalin.memorandum.simple.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.soldalin.memorandum.simple.ui.ProgressDialogFragment
import com.soldalin.memorandum.simple.util.ActivityUtil
import com.soldalin.memorandum.simple.view.skin.SkinManager
import com.jljz.ok.utils.SPUtils

abstract class BaseActivity : AppCompatActivity() {

    lateinit var progressDialogFragment: ProgressDialogFragment

    fun dismissProgressDialog() {
        // Reading an uninitialized lateinit throws, so calling dismiss before any show does
        // nothing.
        if (::progressDialogFragment.isInitialized) {
            if (progressDialogFragment.isVisible) {
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme has to be set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(app.ui.ext.getTheme())//获取主题样式
        super.onCreate(savedInstanceState)

        //注册状态View
        SkinManager.getInstance().register(this)

        beforeSetContentView()
        setContentView(setLayoutId())

        // 设置竖屏显示
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)
    }

    open fun setSmartSnackBar() {}

    open fun initImmersionBar() {
        // "isNight" is false by default, which gives dark status-bar icons; when it is true they
        // are light.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            with(ImmersionBar.with(this)) {
                statusBarDarkFont(true)
                init()
            }
        } else {
            with(ImmersionBar.with(this)) {
                statusBarDarkFont(false)
                init()
            }
        }

    }

    open fun beforeSetContentView() {}

    /**
     * Overrides that skip super will not run initView or initData.
     */
    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
        //取消注册状态View
        SkinManager.getInstance().unregister(this)
    }

    fun showProgressDialog(message: Int) {
        if (!::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // The isAdded check keeps repeated calls from adding the same fragment twice.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, message, false)
        }
    }

    abstract fun initData()

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun setLayoutId(): Int
}
