/*
 * Adds common headers to each request and, on UnknownHostException, resets the base-URL config and
 * retries once on the new host. The header builder is reused so the retry keeps its headers, and
 * any other exception is rethrown.
 */
package com.soldalin.memorandum.simple.api

import android.util.Log
import com.jljz.ok.XokUtils
import com.jljz.ok.yapi.BuConfig
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.UnknownHostException

class HttpCommonInterceptor(
        private val headMap: Map<String, Any>?,
) : Interceptor {

    companion object {
        const val TAG = "okhttp"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A null headMap makes !! throw before any request is sent.
        val builder: Request.Builder = RequestHeaerHelper.getCommonHeaers(chain.request(), headMap!!)
        var request = builder.build()
        var resp: Response
        try {
            resp = chain.proceed(request)
        } catch (e: Exception) {
            if (e is UnknownHostException) {
                // Reset the config and retry the request against the new base url
                val oldHost = XokUtils.getBaseUrl()
                XokUtils.setConfig(BuConfig(false))
                // Only text that matches the old base URL is swapped, so a URL without it is
                // retried unchanged.
                val newUrl =
                        request.url.toString().replace(oldHost, XokUtils.getBaseUrl())
                builder.url(newUrl)
                request = builder.build()
                Log.e(TAG, "${request.url}=============新的请求url==============")
                // If this retry fails too, its exception propagates to the caller.
                resp = chain.proceed(request)
            } else {
                throw e
            }
        }
        return resp
    }

}
