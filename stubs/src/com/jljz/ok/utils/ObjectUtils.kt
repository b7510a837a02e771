// Stand-in for com.jljz.ok.utils.ObjectUtils (the app maker's utility SDK).
package com.jljz.ok.utils

object ObjectUtils {

    /** False for null and for an empty text, array, collection or map. */
    @JvmStatic
    fun isNotEmpty(obj: Any?): Boolean = when (obj) {
        null -> false
        is CharSequence -> obj.isNotEmpty()
        is Array<*> -> obj.isNotEmpty()
        is Collection<*> -> obj.isNotEmpty()
        is Map<*, *> -> obj.isNotEmpty()
        else -> true
    }
}
