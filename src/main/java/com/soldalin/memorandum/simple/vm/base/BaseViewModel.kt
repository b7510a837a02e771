package com.soldalin.memorandum.simple.vm.base

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models; their work runs in viewModelScope.
 */
open class BaseViewModel : ViewModel()
