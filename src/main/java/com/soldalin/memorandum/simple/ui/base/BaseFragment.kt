/*
 * Supplies a base fragment that inflates the subclass's layout with skin injection and sets dark
 * or light status bar icons from the stored "isNight" flag on every resume. On the first resume
 * while not hidden, it runs initView and then initData. isLoaed records that setup has run and is
 * cleared in onDestroyView, so a recreated view is set up again. One progress dialog is created
 * lazily and shown or dismissed through the host activity.
 */
package com.soldalin.memorandum.simple.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.soldalin.memorandum.simple.ui.ProgressDialogFragment
import com.soldalin.memorandum.simple.view.skin.SkinManager
import com.jljz.ok.utils.SPUtils
import com.gyf.immersionbar.ImmersionBar

abstract class BaseFragment:Fragment() {
    private lateinit var progressDialogFragment: ProgressDialogFragment
    var isLoaed = false
    abstract fun setLayoutResId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The matching unregister call is in onDestroyView.
        SkinManager.getInstance().register(activity)
        val rootView: View = inflater.inflate(setLayoutResId(), container, false)
        SkinManager.getInstance().injectSkin(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaed = false
        SkinManager.getInstance().unregister(activity)
    }

    open fun onFragmentFirstVisible() {
        initView()
        initData()
    }


    override fun onResume() {
        super.onResume()
        // Status bar style follows the saved night-mode setting
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            val immersionBar = ImmersionBar.with(this)
            immersionBar.statusBarDarkFont(true)
            immersionBar.init()
        }else{
            val immersionBar = ImmersionBar.with(this)
            immersionBar.statusBarDarkFont(false)
            immersionBar.init()
        }
        // A resume while hidden skips setup; it runs on the next resume where isHidden is false.
        if (!isLoaed && !isHidden) {
            onFragmentFirstVisible()
            isLoaed = true
        }
    }
    fun dismissProgressDialog(){
        // Nothing to dismiss if showProgressDialog was never called.
        if (::progressDialogFragment.isInitialized){
            if (progressDialogFragment.isVisible){
                progressDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    fun showProgressDialog(message: Int) {
        // The instance is reused across calls, and the isAdded check keeps it from being shown
        // twice.
        if (!::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded){
            activity?.supportFragmentManager?.let {
                progressDialogFragment.show(it, message, false)
            }
        }
    }
}
