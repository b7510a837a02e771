package com.soldalin.memorandum.simple.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a note's content as JSON text and reads it back; a NULL column reads as an empty list.
 */
class EditDataTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(content: List<EditDataBean>?): String? {
        return if (content == null) null else gson.toJson(content)
    }

    @TypeConverter
    fun fromJson(json: String?): List<EditDataBean> {
        if (json.isNullOrEmpty()) return mutableListOf()
        return gson.fromJson(json, object : TypeToken<MutableList<EditDataBean>>() {}.type) ?: mutableListOf()
    }
}
