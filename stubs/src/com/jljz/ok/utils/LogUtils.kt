// Stand-in for com.jljz.ok.utils.LogUtils (the app maker's utility SDK).
package com.jljz.ok.utils

import android.util.Log

object LogUtils {

    @JvmStatic
    fun e(vararg contents: Any?) {
        Log.e("LogUtils", contents.joinToString(" "))
    }
}
