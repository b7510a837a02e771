// Stand-in for com.jljz.ok.utils.DeviceUtils (the app maker's utility SDK).
package com.jljz.ok.utils

import android.os.Build
import android.provider.Settings
import java.util.UUID

object DeviceUtils {

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL?.trim()?.replace(Regex("\\s*"), "") ?: ""

    /** An id made once (from ANDROID_ID, else random) and kept in the app's preferences. */
    @JvmStatic
    fun getUniqueDeviceId(): String {
        val sp = SPUtils.getInstance("Utils")
        val stored = sp.getString("KEY_UDID")
        if (stored.isNotEmpty()) return stored
        val androidId = Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID)
        val uuid = if (androidId.isNullOrEmpty() || androidId == "9774d56d682e549c") UUID.randomUUID()
        else UUID.nameUUIDFromBytes(androidId.toByteArray())
        val id = uuid.toString().replace("-", "")
        sp.put("KEY_UDID", id)
        return id
    }
}
