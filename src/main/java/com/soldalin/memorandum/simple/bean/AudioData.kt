/*
 * Parcelable audio item, so it can be passed in Bundles.
 */
package com.soldalin.memorandum.simple.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AudioData(val path: String, val duration: Int, val displayName: String = "") : Parcelable
