// Stand-in for com.jljz.ok.XokUtils (the app maker's utility SDK, not served by any registry).
// The base host is a setting, never a value in code: system property "xok.base.url", and
// "xok.base.url.backup" after setConfig(BuConfig(false)).
package com.jljz.ok

import com.jljz.ok.yapi.BuConfig

object XokUtils {

    @Volatile
    private var useBackup = false

    /** The base host the API urls are built on (e.g. "example.com"). */
    @get:JvmName("baseUrl")
    val baseUrl: String
        get() = getBaseUrl()

    fun getBaseUrl(): String {
        val primary = System.getProperty("xok.base.url")
            ?: throw IllegalStateException("system property xok.base.url is not set")
        // Without a backup host configured the primary one stays in use.
        return if (useBackup) System.getProperty("xok.base.url.backup") ?: primary else primary
    }

    fun setConfig(config: BuConfig) {
        useBackup = !config.primary
    }
}
