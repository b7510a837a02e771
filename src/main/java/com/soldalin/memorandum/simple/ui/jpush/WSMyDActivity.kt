/*
 * Subclasses DActivity without adding behaviour: onCreate and onNewIntent only call the superclass
 * versions.
 */
package com.soldalin.memorandum.simple.ui.jpush

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.service.DActivity

class WSMyDActivity : DActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
