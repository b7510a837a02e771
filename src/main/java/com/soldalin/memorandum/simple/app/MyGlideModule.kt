/*
 * Sets Glide's default request options once, when Glide builds itself. The decode format depends
 * on whether the device reports low RAM, and hardware bitmaps are turned off in both cases.
 */
package com.soldalin.memorandum.simple.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (activityManager.isLowRamDevice) {
            // RGB_565 uses two bytes per pixel against four for ARGB_8888, which halves bitmap
            // memory but drops alpha.
            options.applyAsDefault(DecodeFormat.PREFER_RGB_565, builder)
        } else {
            options.applyAsDefault(DecodeFormat.PREFER_ARGB_8888, builder)
        }
    }

    @SuppressLint("CheckResult")
    fun RequestOptions.applyAsDefault(format: DecodeFormat, builder: GlideBuilder) {
        // These calls change the receiver in place, so their return values can be ignored.
        this.format(format)
        this.disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }

    /**
     * Returning false skips scanning the manifest for older Glide modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
