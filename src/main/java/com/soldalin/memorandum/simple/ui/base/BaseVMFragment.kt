package com.soldalin.memorandum.simple.ui.base

import android.os.Bundle
import com.soldalin.memorandum.simple.vm.base.BaseViewModel

/**
 * BaseFragment with a view model: mViewModel is set in onCreate; the observers are registered on
 * the view's lifecycle each time a view is first shown, after initView and before initData.
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = initVM()
    }

    override fun onFragmentFirstVisible() {
        initView()
        startObserve()
        initData()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
