// Stand-in for com.jljz.ok.utils.ThreadUtils (the app maker's utility SDK).
package com.jljz.ok.utils

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs at once on the main thread, else posts to it. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else handler.post(runnable)
    }
}
