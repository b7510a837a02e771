// Stand-in for com.jljz.ok.utils.SPUtils (the app maker's utility SDK): the app's SharedPreferences
// by name ("spUtils" when no name is given).
package com.jljz.ok.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps one instance per preferences name and reads or writes that SharedPreferences file through
 * Utils.getApp() on each call.
 */
class SPUtils private constructor(private val name: String) {

    private val sp: SharedPreferences get() = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

    companion object {
        private val instances = HashMap<String, SPUtils>()

        @JvmStatic
        @JvmOverloads
        fun getInstance(name: String = "spUtils"): SPUtils = synchronized(instances) {
            instances.getOrPut(name) { SPUtils(name) }
        }
    }

    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()
    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String = sp.getString(key, defaultValue) ?: defaultValue

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = -1): Int = sp.getInt(key, defaultValue)

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = sp.getBoolean(key, defaultValue)
}
