package com.soldalin.memorandum.simple.util

import android.app.Activity

/**
 * Keeps the open activities (BaseActivity adds itself in onCreate and leaves in onDestroy).
 */
class ActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    companion object {
        private val sInstance by lazy { ActivityUtil() }

        fun getInstance() = sInstance
    }

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * The most recently opened activity of the given class, or null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> getActivity(cls: Class<*>): T? =
        activities.lastOrNull { it.javaClass == cls } as T?
}
