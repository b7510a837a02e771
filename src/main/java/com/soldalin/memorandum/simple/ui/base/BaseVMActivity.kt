package com.soldalin.memorandum.simple.ui.base

import android.os.Bundle
import com.soldalin.memorandum.simple.vm.base.BaseViewModel

/**
 * BaseActivity with a view model: mViewModel is set before initView, and the observers are
 * registered after initView (they use the views it sets up) and before initData starts loading.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        initView(savedInstanceState)
        startObserve()
        initData()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
