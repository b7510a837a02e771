// Stand-in for com.jljz.ok.utils.Utils (the app maker's utility SDK): holds the Application the
// other utils (SPUtils, ToastUtils, DeviceUtils, AppUtils) work with. The app calls Utils.init(app)
// in Application.onCreate.
package com.jljz.ok.utils

import android.app.Application

object Utils {

    private var app: Application? = null

    @JvmStatic
    fun init(app: Application) {
        this.app = app
    }

    @JvmStatic
    fun getApp(): Application =
        app ?: throw IllegalStateException("Utils.init(application) has not been called")
}
