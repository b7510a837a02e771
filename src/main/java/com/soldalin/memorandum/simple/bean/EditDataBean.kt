package com.soldalin.memorandum.simple.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One piece of a note's content: attachMentType is "text", "image" or "audio". Text size is in px;
 * the colour defaults to the editor's text colour #787878.
 */
@Parcelize
data class EditDataBean(
    var attachMentType: String? = null,
    var editTextStr: String? = null,
    var localPath: String? = null,
    var duration: Int = 0,
    var createTime: Long = 0,
    var textColor: Int = 0xFF787878.toInt(),
    var textSize: Float = 0f
) : Parcelable
