/*
 * Drives CalendarActivity under Robolectric. Notes are stored straight through NoteRepository at
 * chosen times, and the test then reads the month grid and the selected day's list. The default
 * time zone is set to Asia/Shanghai before each test and put back after it, so the times built by
 * at() and the app's own day boundaries fall on the same dates. Each grid cell shows its day
 * number and, when notes exist, a second line with the newest title. The helpers split that text
 * apart and use the 1sts to find the shown month. Loading is asynchronous, so assertions go
 * through waitFor.
 */
package com.soldalin.memorandum.simple.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.memo.repository.NoteRepository
import com.haibin.calendarview.CalendarView
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.home.CalendarActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/** The calendar as the home tab opens it; dates are China time (no daylight saving) on any machine. */
@Config(qualifiers = "w360dp-h1600dp")
class CalendarTest : AppTest() {

    private val repository = NoteRepository()
    /**
     * Read when the test object is created, before chinaTime changes the default, so machineTime
     * can restore the machine's own zone.
     */
    private val zone = TimeZone.getDefault()
    private val today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))

    @Before
    fun chinaTime() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun machineTime() = TimeZone.setDefault(zone)

    /** A time on [day] of this month shifted by [months]. */
    private fun at(day: Int, hour: Int, minute: Int = 0, second: Int = 0, months: Int = 0): Long =
        Calendar.getInstance().apply {
            // clear() resets every field, including milliseconds, so times are exact to the
            // second. Calendar is lenient: day 0 rolls back to the previous month's last day, and
            // a month past December rolls into the next year.
            clear()
            set(today[Calendar.YEAR], today[Calendar.MONTH] + months, day, hour, minute, second)
        }.timeInMillis

    /**
     * Every stored note goes in category 1, with the given time as its create time.
     */
    private fun store(title: String, time: Long) = runBlocking { repository.saveNote(NoteDetailsBean(time, 1L, title = title)) }

    /**
     * Moves the main looper on by 100 ms so that posted layout and list updates run.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun cells(a: CalendarActivity): List<TextView> {
        val grid = a.findViewById<CalendarView>(R.id.calendarView)
        // Skips the grid's first child. Every later child is treated as a row whose children are
        // all day cells.
        return (1 until grid.childCount).flatMap { row ->
            (grid.getChildAt(row) as ViewGroup).let { line -> (0 until line.childCount).map { line.getChildAt(it) as TextView } }
        }
    }

    /**
     * The text before the line break is the day number, and any text after it is the marker.
     */
    private fun dayOf(cell: TextView) = cell.text.toString().substringBefore("\n").toInt()

    /** From the shown month's 1st up to the next month's 1st. */
    private fun monthCells(a: CalendarActivity): List<TextView> {
        val all = cells(a)
        val firsts = all.indices.filter { dayOf(all[it]) == 1 }
        // firsts[0] is the shown month's 1st and firsts[1] is the next month's 1st. Cutting
        // between them drops the days of the neighbouring months. This throws if the grid shows
        // fewer than two 1sts.
        return all.subList(firsts[0], firsts[1])
    }

    /**
     * Only cells with a second line carry a marker. The result maps day number to marker text.
     */
    private fun markers(a: CalendarActivity) = monthCells(a).filter { "\n" in it.text }
        .associate { dayOf(it) to it.text.toString().substringAfter("\n") }

    private fun dayList(a: CalendarActivity): List<String> {
        frame()
        val rv = a.findViewById<RecyclerView>(R.id.rv_calender)
        // Reads only the rows that have been laid out. The tall screen qualifier keeps every row
        // of a day on screen.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    }

    private fun click(a: CalendarActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun monthShowsMarkersDayListsNotesAndAddedNoteAppearsOnItsDay() {
        val todayDay = today[Calendar.DAY_OF_MONTH]
        // The day's newest note (the home tab's first start adds a sample note of now)
        store("今天的会议纪要", at(todayDay, 23, 59, 59))
        // The main screen is opened with a fromTag of 1. The test then goes to the home tab and
        // takes the intent from its calendar button, so the calendar starts as it does in the app.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("fromTag", 1)).setup().get()
        idle()
        main.findViewById<View>(R.id.ll_one).performClick(); idle()
        main.findViewById<View>(R.id.iv_calendar).performClick(); idle()
        val screen = Robolectric.buildActivity(CalendarActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val a = screen.get()
        // The seven-character title appears shortened to its first four characters plus "...". The
        // three-character titles in the next test appear in full.
        waitFor { dayList(a).firstOrNull() == "今天的会议纪要" && markers(a) == mapOf(todayDay to "今天的会...") }
        val todayText = "${today[Calendar.YEAR]}年${today[Calendar.MONTH] + 1}月${todayDay}日"
        assertEquals(todayText, a.findViewById<TextView>(R.id.tv_current_date).text.toString())

        // Next month selects its 1st; add opens the editor for that day
        click(a, R.id.iv_next_month)
        waitFor { dayList(a).isEmpty() && markers(a).isEmpty() }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_calendar_today).visibility)
        click(a, R.id.iv_calendar_add)
        val editor = shadowOf(a).nextStartedActivity
        assertEquals(NewNoteActivity::class.java.name, editor.component!!.className)
        // Pausing the calendar while the editor is used and resuming it afterwards copies leaving
        // the screen and coming back. The calendar is expected to reload the selected day when it
        // resumes.
        screen.pause()
        val note = Robolectric.buildActivity(NewNoteActivity::class.java, editor).setup().get()
        note.findViewById<EditText>(R.id.et_title).setText("体检")
        note.findViewById<View>(R.id.tv_save).performClick()
        waitFor { note.isFinishing }
        screen.resume()
        // The note saved from the editor falls on the selected day, the 1st of next month, and
        // becomes its marker.
        waitFor { dayList(a) == listOf("体检") && markers(a) == mapOf(1 to "体检") }

        click(a, R.id.iv_calendar_today)
        waitFor { dayList(a).firstOrNull() == "今天的会议纪要" && markers(a) == mapOf(todayDay to "今天的会...") }
        assertEquals(todayText, a.findViewById<TextView>(R.id.tv_current_date).text.toString())
        // The button that jumps to today is hidden whenever today is the shown day.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.iv_calendar_today).visibility)
    }

    @Test
    fun dayListsItsNotesNewestFirstAndMonthMarksItsDaysWithTheNewestTitle() {
        // The number of days in the current month, so the "月末" note lands on its last day.
        val last = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        store("早上开会讨论", at(15, 0))
        store("中午吃饭", at(15, 12))
        store("晚上买菜做饭", at(15, 23, 59, 59))
        store("前一天", at(14, 23, 59, 59))
        store("后一天", at(16, 0))
        store("月初", at(1, 0))
        store("月末", at(last, 23, 59, 59))
        // Day 0 resolves to the previous month's last day at 23:59:59. The next line's note is one
        // second into next month's 1st.
        store("上月末", at(0, 23, 59, 59))
        store("下月初", at(1, 0, 0, 1, months = 1))
        val a = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()

        monthCells(a).first { dayOf(it) == 15 }.performClick()
        // The day list is newest first by create time. The notes at 23:59:59 on the 14th and at
        // 00:00 on the 16th stay out of the 15th.
        waitFor { dayList(a) == listOf("晚上买菜做饭", "中午吃饭", "早上开会讨论") }
        waitFor { markers(a) == mapOf(1 to "月初", 14 to "前一天", 15 to "晚上买菜...", 16 to "后一天", last to "月末") }
        // Cells of the neighbouring months carry no markers, even though notes exist on those
        // days.
        assertEquals(listOf<String>(), (cells(a) - monthCells(a)).filter { "\n" in it.text }.map { it.text.toString() })

        click(a, R.id.iv_pre_month)
        // In the previous month, its last day is marked with the note stored for day 0.
        waitFor { markers(a) == mapOf(dayOf(monthCells(a).last()) to "上月末") }
    }

    @Test
    fun addButtonIsHiddenForPastDaysOnly() {
        val a = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        val add = a.findViewById<View>(R.id.iv_calendar_add)
        assertEquals(View.VISIBLE, add.visibility)
        click(a, R.id.iv_pre_month)
        // In a past month the add button is GONE. It is visible again on today and in a later
        // month.
        assertEquals(View.GONE, add.visibility)
        click(a, R.id.iv_calendar_today)
        assertEquals(View.VISIBLE, add.visibility)
        click(a, R.id.iv_next_month)
        assertEquals(View.VISIBLE, add.visibility)
    }
}
