package com.soldalin.memorandum.simple.util

import android.content.Context
import android.os.Build
import java.util.Locale

object AppRomutils {

    private val targetRoms = setOf("huawei", "honor", "xiaomi", "oppo", "vivo")

    /**
     * True on the vendor ROMs the app treats specially (Huawei/Honor, Xiaomi, OPPO, vivo).
     */
    fun isTargetRom(context: Context): Boolean =
        Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT) in targetRoms
}
