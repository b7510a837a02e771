package com.soldalin.memorandum.simple.app

import android.app.Application
import android.content.Context
import com.jljz.ok.utils.Utils
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The application: keeps the context for code that has no other, sets up the key-value store and
 * the utility SDK, and starts Koin with the app's view models and repositories.
 */
class MyApplication : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        MMKV.initialize(this)
        Utils.init(this)
        startKoin {
            androidContext(this@MyApplication)
            modules(appModule)
        }
    }
}
