package com.soldalin.memorandum.simple.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    fun dateToStr(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Milliseconds as "HH:mm:ss", e.g. 65000 gives "00:01:05" (the layout NoteAudioLayout counts in).
     */
    fun formatDuration(duration: Int): String {
        val seconds = duration / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /**
     * The time in milliseconds of a date text, or 0 when it does not parse.
     */
    fun getStringToDate(dateString: String, pattern: String = "yyyy/MM/dd"): Long =
        try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString)?.time ?: 0L
        } catch (e: Exception) {
            0L
        }

    /**
     * True when the two times fall on different calendar days.
     */
    fun isNotDay(time1: Long, time2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
        return c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR) ||
                c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR)
    }
}
