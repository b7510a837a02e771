// Stand-in for com.jljz.ok.utils.AppUtils (the app maker's utility SDK).
package com.jljz.ok.utils

import android.content.pm.PackageManager

object AppUtils {

    /** The installed app's versionName, "" when unknown. */
    @JvmStatic
    fun getAppVersionName(): String {
        val app = Utils.getApp()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
