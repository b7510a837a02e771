// Stand-in for com.jljz.ok.utils.StringUtils (the app maker's utility SDK).
package com.jljz.ok.utils

object StringUtils {

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
