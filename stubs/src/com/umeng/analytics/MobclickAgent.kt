// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK): events are written to the
// log only; nothing is sent anywhere.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {

    @JvmStatic
    fun onEvent(context: Context, eventID: String) {
        Log.i("MobclickAgent", "event $eventID from ${context.javaClass.simpleName}")
    }
}
