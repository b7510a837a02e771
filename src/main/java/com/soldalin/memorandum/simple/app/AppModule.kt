/*
 * Registers view models and repositories with Koin; each get() resolves a constructor argument by
 * type from loaded definitions, and appModule groups both modules for loading together.
 */
package com.soldalin.memorandum.simple.app

import app.memo.repository.FeedbackRepository
import app.memo.repository.MainRepository
import app.memo.repository.NoteRepository
import app.memo.repository.SplashRepository
import app.remote.datasource.RemoteDataSource
import com.soldalin.memorandum.simple.vm.FeedbackViewModel
import com.soldalin.memorandum.simple.vm.MainViewModel
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.soldalin.memorandum.simple.vm.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

//注册VM 到koin依赖注入框架
val viewModelModule = module {
    // viewModel ties each instance to an Android ViewModel owner instead of sharing it app-wide.
    viewModel {
        FeedbackViewModel(get())
    }
    viewModel {
        SplashViewModel(get())
    }
    viewModel {
        MainViewModel(get())
    }
    viewModel {
        NoteViewModel(get())
    }
}

//注册仓库到koin依赖注入框架
val repositoryModule = module {
    // single keeps one instance per Koin container, created on first request.
    single { RemoteDataSource() }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    single { MainRepository(get()) }
    single { NoteRepository() }
}

val appModule = mutableListOf(
    viewModelModule,
    repositoryModule
)
