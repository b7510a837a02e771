// Stand-in for com.tencent.mmkv.MMKV (Tencent MMKV): its native library cannot load on the JVM, so
// the key-value store is the app's SharedPreferences file "mmkv.default". MMKV.initialize(context)
// must be called first, as with the real library.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) : SharedPreferences by sp {

    companion object {
        private var context: Context? = null
        private var default: MMKV? = null

        /** Returns the store's root folder, as the real library does. */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            default = null
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        @Synchronized
        fun defaultMMKV(): MMKV = default ?: MMKV(
            (context ?: throw IllegalStateException("You should Call MMKV.initialize() first."))
                .getSharedPreferences("mmkv.default", Context.MODE_PRIVATE)
        ).also { default = it }
    }

    fun encode(key: String, value: Int): Boolean = sp.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = sp.edit().putLong(key, value).commit()
    fun encode(key: String, value: String?): Boolean = sp.edit().putString(key, value).commit()

    @JvmOverloads
    fun decodeInt(key: String, defaultValue: Int = 0): Int = sp.getInt(key, defaultValue)

    @JvmOverloads
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = sp.getLong(key, defaultValue)

    @JvmOverloads
    fun decodeString(key: String, defaultValue: String? = null): String? = sp.getString(key, defaultValue)
}
