package com.soldalin.memorandum.simple.bean

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import kotlinx.android.parcel.Parcelize

/**
 * One row of the `note` table. The constructor follows the column order of the DAO's SQL, so a
 * new note needs only its creation time and category; id 0 lets SQLite assign the key.
 */
@Parcelize
@Entity(tableName = "note")
@TypeConverters(EditDataTypeConverter::class)
data class NoteDetailsBean(
    var createTime: Long,
    var categoryId: Long,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var title: String = "",
    var content: List<EditDataBean> = listOf(),
    var contentText: String? = null,
    var tagName: String? = null,
    var tagColor: Int = 0,
    var isStar: Boolean = false,
    var isLock: Boolean = false,
    var isRecycle: Boolean = false,
    var isDone: Boolean = false,
    var backgroundPath: String? = null,
    var updateTime: Long = createTime,
    var remindTime: Long? = null,
    var remindEventId: Long? = null,
    var wallpaper: String? = null
) : Parcelable
