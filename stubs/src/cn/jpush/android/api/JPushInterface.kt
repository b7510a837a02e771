// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK): the "notification opened" report
// is written to the log only; nothing is sent anywhere.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {

    @JvmStatic
    fun reportNotificationOpened(context: Context, msgId: String, whichPushSDK: Byte) {
        Log.i("JPushInterface", "notification $msgId opened (push channel $whichPushSDK)")
    }
}
