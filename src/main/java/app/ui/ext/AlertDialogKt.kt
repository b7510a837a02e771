/*
 * Reads the stored theme style id, or AppTheme when none is stored.
 */
package app.ui.ext

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.yx.step.pingan.R

/**
 * 获取主题id.
 */
fun getTheme(): Int =
    MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)

private val gson by lazy { Gson() }
