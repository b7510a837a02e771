// Stand-in for com.haibin.calendarview.Calendar (haibin CalendarView library): a day (month 1-12)
// with an optional marker text and colour. Equal by date; toString() is "yyyyMMdd", the key of
// CalendarView.setSchemeDate's map.
package com.haibin.calendarview

import java.io.Serializable

class Calendar : Serializable {
    var year = 0
    var month = 0
    var day = 0
    var scheme: String? = null
    var schemeColor = 0

    override fun equals(other: Any?) =
        other is Calendar && other.year == year && other.month == month && other.day == day

    override fun hashCode() = (year * 100 + month) * 100 + day

    override fun toString() = "$year" + "$month".padStart(2, '0') + "$day".padStart(2, '0')
}
