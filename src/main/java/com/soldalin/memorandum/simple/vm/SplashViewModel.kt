package com.soldalin.memorandum.simple.vm

import app.memo.repository.SplashRepository
import com.soldalin.memorandum.simple.vm.base.BaseViewModel

/**
 * View model of the splash screen; its repository holds no calls yet.
 */
class SplashViewModel(private val splashRepository: SplashRepository) : BaseViewModel()
