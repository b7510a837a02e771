// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK): the "notification opened" report
// is written to the log and kept in [openedReports]; nothing is sent anywhere.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {

    /** Each report the app made, oldest first: the message id and the push channel. */
    val openedReports = mutableListOf<Pair<String, Byte>>()

    @JvmStatic
    fun reportNotificationOpened(context: Context, msgId: String, whichPushSDK: Byte) {
        Log.i("JPushInterface", "notification $msgId opened (push channel $whichPushSDK)")
        openedReports.add(msgId to whichPushSDK)
    }
}
