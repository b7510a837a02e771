package com.soldalin.memorandum.simple.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    private const val DEFAULT_CHANNEL = "official"

    /**
     * The "CHANNEL" meta-data of the application in the manifest, or "official".
     */
    fun getChannel(context: Context): String =
        try {
            context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("CHANNEL")?.toString() ?: DEFAULT_CHANNEL
        } catch (e: PackageManager.NameNotFoundException) {
            DEFAULT_CHANNEL
        }
}
