package com.soldalin.memorandum.simple.api

import okhttp3.Request

/**
 * Puts the common parameters (brand, reqtime, app source, version, imei, token, channel) on a
 * request as headers.
 */
object RequestHeaerHelper {

    fun getCommonHeaers(request: Request, headMap: Map<String, Any>): Request.Builder {
        val builder = request.newBuilder()
        for ((key, value) in headMap) {
            builder.header(key, value.toString())
        }
        return builder
    }
}
