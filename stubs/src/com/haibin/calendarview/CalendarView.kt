// Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView library): a month grid of
// day TextViews (weeks start on Sunday) under a week-name bar. Today is selected at first; moving to
// another month selects its first day (today in today's month), and each selection is reported to
// OnCalendarSelectListener (isClick true when a day was tapped).
package com.haibin.calendarview

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnCalendarSelectListener {
        /**
         * Nothing in this stub calls onCalendarOutOfRange, since it keeps no date range, unlike
         * the library, whose view has a minimum and maximum date and reports selections outside
         * them here.
         */
        fun onCalendarOutOfRange(calendar: Calendar?)
        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    interface OnYearChangeListener {
        fun onYearChange(year: Int)
    }

    private val today = java.util.Calendar.getInstance().let { day(it) }
    val curYear get() = today.year
    val curMonth get() = today.month
    val curDay get() = today.day

    private var selected = today
    private var schemes: Map<String, Calendar> = emptyMap()
    private var selectListener: OnCalendarSelectListener? = null
    private var yearListener: OnYearChangeListener? = null
    private var currentDayTextColor = Color.RED
    private var curMonthTextColor = Color.BLACK
    private var otherMonthTextColor = Color.LTGRAY
    private val selectedBackground = Color.parseColor("#5548C9E6")

    private val weekBar = LinearLayout(context)
    private val cells = List(42) { TextView(context) }

    init {
        orientation = VERTICAL
        addView(weekBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        for (name in listOf("日", "一", "二", "三", "四", "五", "六")) {
            weekBar.addView(cell(TextView(context).apply { text = name }))
        }
        for (row in 0 until 6) {
            val line = LinearLayout(context)
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            for (col in 0 until 7) line.addView(cell(cells[row * 7 + col]))
        }
        render()
    }

    private fun cell(view: TextView) = view.apply {
        gravity = Gravity.CENTER
        setPadding(0, 12, 0, 12)
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
    }

    private fun day(c: java.util.Calendar) = Calendar().apply {
        year = c[java.util.Calendar.YEAR]
        month = c[java.util.Calendar.MONTH] + 1
        day = c[java.util.Calendar.DAY_OF_MONTH]
    }

    private fun render() {
        val first = java.util.Calendar.getInstance()
        first.clear()
        first.set(selected.year, selected.month - 1, 1)
        first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first[java.util.Calendar.DAY_OF_WEEK])
        for (view in cells) {
            val date = day(first)
            first.add(java.util.Calendar.DAY_OF_MONTH, 1)
            val text = SpannableStringBuilder(date.day.toString())
            schemes[date.toString()]?.scheme?.let {
                text.append("\n").append(it)
                text.setSpan(ForegroundColorSpan(schemes[date.toString()]!!.schemeColor),
                    text.length - it.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            view.text = text
            view.setTextColor(when {
                date == today -> currentDayTextColor
                date.month == selected.month -> curMonthTextColor
                else -> otherMonthTextColor
            })
            view.setBackgroundColor(if (date == selected) selectedBackground else Color.TRANSPARENT)
            view.setOnClickListener { select(date, true) }
        }
    }

    private fun select(calendar: Calendar, isClick: Boolean) {
        val yearChanged = calendar.year != selected.year
        selected = calendar
        render()
        if (yearChanged) yearListener?.onYearChange(calendar.year)
        selectListener?.onCalendarSelect(calendar, isClick)
    }

    private fun moveMonth(by: Int) {
        val c = java.util.Calendar.getInstance()
        c.clear()
        c.set(selected.year, selected.month - 1 + by, 1)
        val first = day(c)
        select(if (first.year == today.year && first.month == today.month) today else first, false)
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        selectListener = listener
    }

    fun setOnYearChangeListener(listener: OnYearChangeListener?) {
        yearListener = listener
    }

    fun setWeeColor(weekBackground: Int, weekTextColor: Int) {
        weekBar.setBackgroundColor(weekBackground)
        for (i in 0 until weekBar.childCount) (weekBar.getChildAt(i) as TextView).setTextColor(weekTextColor)
    }

    /** The lunar colours are accepted for the real signature; this grid shows no lunar dates. */
    fun setTextColor(
        currentDayTextColor: Int, curMonthTextColor: Int, otherMonthColor: Int,
        curMonthLunarTextColor: Int, otherMonthLunarTextColor: Int
    ) {
        this.currentDayTextColor = currentDayTextColor
        this.curMonthTextColor = curMonthTextColor
        this.otherMonthTextColor = otherMonthColor
        render()
    }

    /** Markers by day, keyed by Calendar.toString() ("yyyyMMdd"). */
    fun setSchemeDate(schemeDates: Map<String, Calendar>?) {
        schemes = HashMap(schemeDates ?: emptyMap())
        render()
    }

    fun scrollToPre() = moveMonth(-1)

    fun scrollToNext() = moveMonth(1)

    fun scrollToCurrent() = select(today, false)
}
