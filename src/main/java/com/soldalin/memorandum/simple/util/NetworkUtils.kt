/*
 * Two standalone helpers: isInternetAvailable reads the application-wide context's
 * ConnectivityManager and reports whether the active network uses a recognised transport, and
 * safeApiCall runs a suspending request and turns its failures into ResultData.Error.
 */
package com.soldalin.memorandum.simple.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.soldalin.memorandum.simple.app.MyApplication
import com.soldalin.memorandum.simple.bean.base.ResultData
import kotlinx.coroutines.CancellationException

fun isInternetAvailable(): Boolean {
    val connectivityManager = MyApplication.CONTEXT.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager?

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // For 23 and above
        connectivityManager?.let {
            // On API 23 and above the active network's capabilities decide; a missing manager or
            // no active network gives false, and only Wi-Fi, cellular or Ethernet transports
            // count.
            val networkCapabilities = it.getNetworkCapabilities(it.activeNetwork)
            return networkCapabilities != null && (
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                )
        } ?: return false
    } else {
        // For below 23
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager?.activeNetworkInfo

        // Below API 23 only the Wi-Fi and mobile network types count, so an Ethernet connection
        // reports false here.
        return networkInfo != null && (
            networkInfo.type == ConnectivityManager.TYPE_WIFI ||
                networkInfo.type == ConnectivityManager.TYPE_MOBILE
            )
    }
}

suspend fun <T> safeApiCall(
    block: suspend () -> ResultData<T>
): ResultData<T> {
    // Any Exception thrown by block but a cancellation is returned as ResultData.Error instead of propagating.
    return try {
        block()
    } catch (e: CancellationException) {
        // Rethrowing keeps coroutine cancellation working; wrapping it as an error would let a
        // cancelled caller carry on as if a result had arrived.
        throw e
    } catch (e: Exception) {
        ResultData.Error(e)
    }
}
