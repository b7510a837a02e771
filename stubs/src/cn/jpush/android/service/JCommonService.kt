// Stand-in for cn.jpush.android.service.JCommonService (JPush/JCore SDK): the service the SDK binds
// to keep its connection; here it offers no binding.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
