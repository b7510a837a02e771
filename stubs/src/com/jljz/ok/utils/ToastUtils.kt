// Stand-in for com.jljz.ok.utils.ToastUtils (the app maker's utility SDK): a real Toast, shown on
// the main thread from any thread.
package com.jljz.ok.utils

import android.widget.Toast

object ToastUtils {

    @JvmStatic
    fun showShort(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence?, duration: Int) = ThreadUtils.runOnUiThread {
        Toast.makeText(Utils.getApp(), text ?: "null", duration).show()
    }
}
