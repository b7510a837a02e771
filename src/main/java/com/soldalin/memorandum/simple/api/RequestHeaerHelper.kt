package com.soldalin.memorandum.simple.api

import okhttp3.Request

/**
 * Puts the common parameters (brand, reqtime, app source, version, imei, token, channel) on a
 * request: always as headers, and on a GET also as query parameters. A query parameter the request
 * already carries is kept as it is.
 */
object RequestHeaerHelper {

    fun getCommonHeaers(request: Request, headMap: Map<String, Any>): Request.Builder {
        val builder = request.newBuilder()
        for ((key, value) in headMap) {
            builder.header(key, value.toString())
        }
        if (request.method == "GET") {
            val url = request.url.newBuilder()
            for ((key, value) in headMap) {
                if (request.url.queryParameter(key) == null) {
                    url.addQueryParameter(key, value.toString())
                }
            }
            builder.url(url.build())
        }
        return builder
    }
}
