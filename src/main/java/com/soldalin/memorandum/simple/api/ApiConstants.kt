/*
 * Builds the Retrofit base URL from the shared base domain, choosing a test or live prefix by the
 * debug flag.
 */
package com.soldalin.memorandum.simple.api

import com.jljz.ok.XokUtils

const val NEW_URL = 2

const val IS_DEBUG = false

fun getHost(hostType: Int): String {
    val baseUrl = XokUtils.baseUrl
    // 只有 NEW_URL 会给 host 赋值，其他取值在返回时抛出未初始化异常
    lateinit var host: String
    when (hostType) {
        NEW_URL -> {
            host = if (IS_DEBUG) {
                "https://t-app-api.$baseUrl/"
            } else {
                "https://app-api.$baseUrl/"
            }
        }
    }
    return host
}
