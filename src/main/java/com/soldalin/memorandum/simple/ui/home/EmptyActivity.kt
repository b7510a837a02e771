/*
 * Opens the system Settings screen and finishes at once, so this activity never shows content of
 * its own.
 */
package com.soldalin.memorandum.simple.ui.home

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity

class EmptyActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(Settings.ACTION_SETTINGS))
        finish()
    }
}
