/*
 * Answers whether the app may post notifications, choosing a check by API level: below KitKat it
 * assumes yes, from KitKat up to O it asks AppOpsManager through reflection, and from O on it asks
 * the system notification service through reflection. The two reflective checks differ on failure:
 * the KitKat path reports disabled, the O path reports enabled. A separate O-only check tells
 * whether a single notification channel is switched on.
 */
package com.soldalin.memorandum.simple.util

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun isEnableV19(context: Context): Boolean {
        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid
        var appOpsClass: Class<*>? = null
        try {
            appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                "checkOpNoThrow",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")

            // OP_POST_NOTIFICATION is static, so the object passed to get is ignored and the
            // field's int op code is read.
            val value = opPostNotificationValue[Int::class.java] as Int
            // Arguments are op, uid and package. Only MODE_ALLOWED counts as enabled.
            return checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED

        } catch (e: Exception) {
            // Any reflection failure, such as a missing method or field, reports notifications as
            // disabled.
            return false
        }

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun isEnableV26(context: Context): Boolean {
        var appInfo = context.applicationInfo
        var pkg = context.applicationContext.packageName
        var uid = appInfo.uid
        try {
            val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // getService returns the manager's backing service object; setAccessible lifts access
            // checks so the reflected method can be invoked.
            val method = mNotificationManager.javaClass.getDeclaredMethod("getService")
            method.setAccessible(true)
            val notificationService = method.invoke(mNotificationManager)
            val enabledForPackageMethod =
                notificationService.javaClass.getDeclaredMethod("areNotificationsEnabledForPackage", String::class.java, Int::class.java)
            enabledForPackageMethod.setAccessible(true)
            return enabledForPackageMethod.invoke(notificationService, pkg, uid) as Boolean
        } catch (e: Exception) {
            // If the reflective call cannot run, notifications are treated as enabled.
            return true
        }

    }

    /**
     * 获取通知权限
     */
    fun areNotificationsEnabled(context: Context): Boolean {
        val mNotificationManager = NotificationManagerCompat.from(context)
        val isOpened = mNotificationManager.areNotificationsEnabled()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true
        } else {
            // For example, SDK 24 goes to isEnableV19, while SDK 26 or higher goes to isEnableV26.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                isEnableV19(context)
            } else {
                isEnableV26(context)
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.O)
    fun checkNotificationsChannelEnabled(context: Context,channelId :String?): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager?.let {
            // A channelId with no matching channel returns false; an existing channel counts as
            // enabled unless its importance is IMPORTANCE_NONE.
            val notificationChannel = it.getNotificationChannel(channelId)
            notificationChannel?.let {
                if (it.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
                return true
            }
            return false
        }
        return false

    }


}
