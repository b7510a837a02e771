// Stand-in for com.jljz.ok.utils.SizeUtils (the app maker's utility SDK).
package com.jljz.ok.utils

import android.content.res.Resources

object SizeUtils {

    @JvmStatic
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
