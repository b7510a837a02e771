package com.soldalin.memorandum.simple.ui.wb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.soldalin.memorandum.simple.view.skin.SkinManager
import com.yx.step.pingan.R

/**
 * Shows one of the agreement/info pages shipped in assets/web/<key>.html under the given title.
 */
class WebHelper : AppCompatActivity() {

    companion object {
        const val EXTRA_KEY = "key"
        const val EXTRA_TITLE = "title"

        fun showWeb(context: Context?, key: String, title: String) {
            context ?: return
            val intent = Intent(context, WebHelper::class.java)
                .putExtra(EXTRA_KEY, key)
                .putExtra(EXTRA_TITLE, title)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SkinManager.getInstance().register(this)
        setContentView(R.layout.activity_web)
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<View>(R.id.iv_web_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view)
            .loadUrl("file:///android_asset/web/${intent.getStringExtra(EXTRA_KEY)}.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance().unregister(this)
    }
}
