// Stand-in for cn.jpush.android.service.DActivity (JPush SDK): the invisible activity JPush starts
// to wake the app; it closes at once.
package cn.jpush.android.service

import android.app.Activity
import android.os.Bundle

open class DActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
