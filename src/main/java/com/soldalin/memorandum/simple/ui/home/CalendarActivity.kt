/*
 * Shows a month calendar with the notes of the chosen day listed below it, and marks each day of
 * the shown month that has notes. initView builds the list adapter, registers the calendar
 * listeners and records today in the shared chooseYear, chooseMonth and chooseDay fields. initData
 * then wires the buttons and needs the adapter that initView created. onCalendarSelect and
 * onResume ask NoteViewModel for that day's notes and the month's notes, and startObserve turns
 * the results into list rows and calendar markers.
 */
package com.soldalin.memorandum.simple.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.soldalin.memorandum.simple.R as SimpleR
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.DateUtil
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R
import app.ui.adapter.list.CalendarAdapter
import kotlinx.android.synthetic.main.activity_calendar.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class CalendarActivity : BaseVMActivity<NoteViewModel>(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener {

    /**
     * Stays null until initView assigns it, and the click handler and observers dereference it
     * with !!, so they depend on initView having run first.
     */
    var adapter: CalendarAdapter? = null

    /**
     * Builds a marker for one day whose scheme text is shown on the calendar cell, coloured with
     * the accent colour, and whose month is 1-based like the fields it is fed from.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.scheme = text
        calendar.schemeColor = resources.getColor(R.color.colorAccent)
        return calendar
    }

    override fun setLayoutId() = R.layout.activity_calendar


    /**
     * Wires the header buttons and list clicks. Each handler reads the current chooseYear,
     * chooseMonth and chooseDay when it is clicked, so it follows the latest selection.
     */
    override fun initData() {

        findViewById<ImageView>(SimpleR.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(SimpleR.id.iv_pre_month).setOnClickListener {
            findViewById<CalendarView>(SimpleR.id.calendarView).scrollToPre()
        }
        iv_next_month.setOnClickListener {
            findViewById<CalendarView>(SimpleR.id.calendarView).scrollToNext()
        }
        iv_calendar_add.setOnClickListener {
            val date = Date()
            // Joins the chosen day with the current clock time, unpadded. For example, day 5 of
            // month 3 at 9:07 gives the text ".../3/5 9:7".
            val selectDate = "$chooseYear/$chooseMonth/$chooseDay ${date.hours}:${date.minutes}"
            val time = DateUtil.getStringToDate(selectDate, "yyyy/MM/dd HH:mm")
            // Passes the parsed time under "calendarTime" so the new note is dated on the selected
            // day.
            startActivity<NewNoteActivity>(
                Pair("calendarTime", time)
            )
        }
        // Jumps back to today and hides the button, because it is meant to show only while another
        // day is selected.
        findViewById<ImageView>(SimpleR.id.iv_calendar_today).setOnClickListener {
            findViewById<CalendarView>(SimpleR.id.calendarView).scrollToCurrent()
            iv_calendar_today.visibility = View.INVISIBLE
        }
        // A tapped row opens NewNoteActivity with that note under "EXTRA_NOTE".
        adapter!!.setOnItemClickListener { adapter, _, position ->
            startActivity<NewNoteActivity>(
                Pair("EXTRA_NOTE", adapter.getItem(position))
            )
        }
    }

    /**
     * Sets up the layout and calendar colours, then seeds the selection and today fields. It must
     * run before initData because of the adapter.
     */
    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, rl_title)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_calender.layoutManager = layoutManager
        adapter = CalendarAdapter()
        rv_calender.adapter = adapter
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this)

        // Reads the stored "isNight" flag. Only the day branch sets the five text colours, so in
        // night mode the text keeps its default colours.
        if (!SPUtils.getInstance()
                .getBoolean("isNight", false)
        ) {
            calendarView.setWeeColor(
                resources.getColor(R.color.f4fef6_2a2a2a_white),
                resources.getColor(R.color.color_383838)
            )
            calendarView.setTextColor(
                resources.getColor(R.color.color_ffffff),
                resources.getColor(R.color.color_888888),
                resources.getColor(R.color.color_383838),
                resources.getColor(R.color.color_DE4C4C),
                resources.getColor(R.color.color_DE4C4C)
            )
        } else {
            calendarView.setWeeColor(
                resources.getColor(R.color.f4fef6_2a2a2a_black),
                resources.getColor(R.color.color_ffffff)
            )
        }
        // These start at today and are overwritten on each selection. todayText and todayDate are
        // set only here, so they stay fixed to today.
        chooseYear = calendarView.curYear
        chooseMonth = calendarView.curMonth
        chooseDay = calendarView.curDay
        todayText = "${chooseYear}年${chooseMonth}月${chooseDay}日"
        todayDate = "${chooseYear}-${chooseMonth}-${chooseDay}"
        tv_current_date.text = todayText
        val calendar = java.util.Calendar.getInstance()
        calendar.time = Date()
        // DAY_OF_WEEK counts from Sunday = 1; map it to Monday = 1 ... Sunday = 7
        var dayOfWeek = calendar.get(java.util.Calendar.DAY_OF_WEEK)
        if (dayOfWeek - 1 == 0) {
            dayOfWeek = 7
        } else {
            dayOfWeek -= 1
        }
        val list = listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        // dayOfWeek is 1..7 here, so the index is 0..6.
        tv_title.text = list[dayOfWeek - 1]
    }

    var chooseDay = 0
    var chooseMonth = 0
    var chooseYear = 0
    var todayText = ""
    var todayDate = ""

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * Handles every selection. It updates the label and button states, then requests both the
     * day's notes and the month's notes. The !! assumes the library never passes null here.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        chooseYear = calendar!!.year
        chooseMonth = calendar.month
        chooseDay = calendar.day
        val currentSelect = "${chooseYear}年${chooseMonth}月${chooseDay}日"
        val selectedDate = "${chooseYear}-${chooseMonth}-${chooseDay}"
        tv_current_date.text = currentSelect
        // todayText keeps today's label, so the "today" button appears only while another day is
        // selected.
        if (currentSelect != todayText) {
            iv_calendar_today.visibility = View.VISIBLE
        } else {
            iv_calendar_today.visibility = View.INVISIBLE
        }
        // Queries by the day's date parsed from "y/m/d". The observer on calendarNoteList fills
        // the list.
        mViewModel.queryCalender(
            DateUtil.getStringToDate(
                "$chooseYear/$chooseMonth/$chooseDay"
            )
        )
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // todayDate still holds today's date from initView. selectedDate is the selected date. The
        // add button is hidden when today is after the selected day, so past days get no new note.
        val today = sdf.parse(todayDate)
        val selectedDay = sdf.parse(selectedDate)
        // after() is strict, so when today itself is selected the add button stays visible, and so
        // do future days.
        if (today.after(selectedDay)) {
            iv_calendar_add.visibility = View.GONE
        } else {
            iv_calendar_add.visibility = View.VISIBLE
        }

        // MONTH is zero-based, so the 1-based month yields the first day of the following month
        val calendar2 = java.util.Calendar.getInstance()
        calendar2.clear()
        calendar2[java.util.Calendar.YEAR] = chooseYear
        // With a 1-based month of 12, MONTH 12 rolls over under the lenient Calendar to January of
        // the next year. The end therefore becomes the first day of the next year.
        calendar2[java.util.Calendar.MONTH] = chooseMonth
        val simpleDateFormat = java.text.SimpleDateFormat("yyyy/MM/dd")
        val endStr = simpleDateFormat.format(calendar2.time)
        // The range starts on day 1 of the chosen month.
        val start = DateUtil.getStringToDate("$chooseYear/$chooseMonth/1")
        val end = DateUtil.getStringToDate(endStr)
        mViewModel.queryMonthCalender(start, end)
    }

    override fun onYearChange(year: Int) {
    }

    /**
     * Reruns the day and month queries so the list and markers reload each time the activity
     * returns to the foreground, for example after NewNoteActivity closes.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.queryCalender(DateUtil.getStringToDate("$chooseYear/$chooseMonth/$chooseDay"))

        // MONTH is zero-based, so the 1-based month yields the first day of the following month
        val calendar2 = java.util.Calendar.getInstance()
        calendar2.clear()
        calendar2[java.util.Calendar.YEAR] = chooseYear
        calendar2[java.util.Calendar.MONTH] = chooseMonth

        val simpleDateFormat = java.text.SimpleDateFormat("yyyy/MM/dd")
        val endStr = simpleDateFormat.format(calendar2.time)
        val start = DateUtil.getStringToDate("$chooseYear/$chooseMonth/1")
        val end = DateUtil.getStringToDate(endStr)
        mViewModel.queryMonthCalender(start, end)
    }

    /**
     * Obtains NoteViewModel through Koin.
     */
    override fun initVM(): NoteViewModel = getViewModel(NoteViewModel::class)

    override fun startObserve() {
        mViewModel.calendarNoteList.observe(this, Observer {
            // A null result is treated as an empty list, and notes are shown newest first by
            // createTime.
            val notes = it.orEmpty().sortedByDescending { note -> note.createTime }
            adapter!!.setList(notes)
        })
        // Rebuilds the month markers from monthCalendarList each time it emits.
        mViewModel.monthCalendarList.observe(this, Observer {
            val notes = it.orEmpty().sortedByDescending { note -> note.createTime }
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            val map = HashMap<String, Calendar>()
            val dateList = mutableListOf<String>()
            notes.forEach {
                val date = sdf.format(it.createTime)
                val split = date.split("/")
                //直接显示标题
                val listTitle = it.title
                // Titles longer than four characters are cut. For example, a six-character title
                // becomes its first four characters plus "...".
                val title = if (listTitle.length > 4) listTitle.substring(0, 4) + "..." else listTitle
                // The notes are sorted newest first, so each day's marker shows the title of its
                // most recently created note, and later notes on the same date are skipped.
                if (dateList.contains(date).not()) {
                    //相同日期的不要
                    val year = split[0].toInt()
                    val month = split[1].toInt()
                    val day = split[2].toInt()
                    val scheme = getSchemeCalendar(year, month, day, title)
                    // The map is keyed by the marker's toString(), and dateList keeps each date to
                    // at most one entry.
                    map[scheme.toString()] = getSchemeCalendar(year, month, day, title)
                    dateList.add(date)
                }
            }
            // Hands the whole map to the calendar, which draws the markers for the shown month.
            calendarView.setSchemeDate(map)
        })
    }
}
