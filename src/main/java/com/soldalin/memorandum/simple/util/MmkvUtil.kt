package com.soldalin.memorandum.simple.util

import com.tencent.mmkv.MMKV

/**
 * Small values kept in the default MMKV store.
 */
object MmkvUtil {

    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun set(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun set(key: String, value: String) {
        mmkv.encode(key, value)
    }

    fun getLong(key: String): Long = mmkv.decodeLong(key, 0L)

    fun getInt(key: String): Int = mmkv.decodeInt(key, 0)

    fun getString(key: String): String = mmkv.decodeString(key, "") ?: ""
}
