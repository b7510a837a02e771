package com.soldalin.memorandum.simple.vm

import app.memo.repository.MainRepository
import com.soldalin.memorandum.simple.vm.base.BaseViewModel

/**
 * View model of the main screen; its repository holds no calls yet.
 */
class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel()
