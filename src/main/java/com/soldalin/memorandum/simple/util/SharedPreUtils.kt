package com.soldalin.memorandum.simple.util

import android.content.Context
import android.content.SharedPreferences
import com.soldalin.memorandum.simple.app.MyApplication

/**
 * Key/value settings in the app's SharedPreferences; the type is taken from the value (setParam)
 * or from the default (getParam).
 */
class SharedPreUtils private constructor() {

    // Read through the current application context each time, as SPUtils does.
    private val prefs: SharedPreferences
        get() = MyApplication.CONTEXT.getSharedPreferences("share_data", Context.MODE_PRIVATE)

    companion object {
        private val sInstance by lazy { SharedPreUtils() }

        fun getInstance() = sInstance
    }

    fun setParam(key: String, value: Any) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getParam(key: String, defaultObject: Any): Any = when (defaultObject) {
        is String -> prefs.getString(key, defaultObject) ?: defaultObject
        is Int -> prefs.getInt(key, defaultObject)
        is Boolean -> prefs.getBoolean(key, defaultObject)
        is Float -> prefs.getFloat(key, defaultObject)
        is Long -> prefs.getLong(key, defaultObject)
        else -> prefs.getString(key, defaultObject.toString()) ?: defaultObject
    }
}
