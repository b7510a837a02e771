package com.soldalin.memorandum.simple.bean

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * One row of the `category` table; type is a [CategoryType] value. id 0 lets SQLite assign the key.
 */
@Parcelize
@Entity(tableName = "category")
data class NoteCategoryBean(
    var type: Int,
    var name: String,
    var nameCount: Int,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(defaultValue = "0")
    var sortValue: Int = 0
) : Parcelable
