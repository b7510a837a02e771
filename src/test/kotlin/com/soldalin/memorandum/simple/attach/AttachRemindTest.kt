package com.soldalin.memorandum.simple.attach

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.view.children
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

class AttachRemindTest : AttachFixture() {
    private val year = Calendar.getInstance()[Calendar.YEAR]
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** Opens the reminder tool, turns the wheels (year to minute) and confirms. */
    private fun NewNoteActivity.remind(vararg time: Int) {
        findViewById<View>(R.id.tv_remind).performClick()
        idle()
        fun wheels(v: View): List<NumberPicker> =
            if (v is NumberPicker) listOf(v) else (v as? ViewGroup)?.children?.flatMap { wheels(it) }?.toList() ?: listOf()
        wheels(findViewById(R.id.fl_func)).zip(time.toList()).forEach { (wheel, value) -> wheel.value = value }
        findViewById<View>(R.id.btnSubmit).performClick()
        idle()
    }

    private fun NewNoteActivity.shown() = findViewById<TextView>(R.id.tv_remind_time)

    private fun remindedNote(title: String): NoteDetailsBean =
        save(newNote(title).apply { remind(year + 1, 6, 15, 9, 30) })

    @Test
    fun aReminderFiresAsANotificationAtItsTime() {
        val note = newNote("开会")
        note.remind(year + 1, 6, 15, 9, 30)
        assertEquals("提醒时间: ${year + 1}/06/15 09:30", note.shown().text)
        val saved = save(note)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(saved.remindTime, alarm.triggerAtTime)
        assertEquals("提醒时间: ${year + 1}/06/15 09:30", row("开会").findViewById<TextView>(R.id.tv_remind).text)

        alarms.fireAlarm(alarm)
        idle()
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("开会", shown.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun aPastTimeIsRefused() {
        val note = newNote("过去")
        note.remind(year - 1, 6, 15, 9, 30)
        assertEquals("提醒时间已过时", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, note.shown().visibility)
    }

    @Test
    fun aNewTimeMovesTheAlarmAndDeletingTheNoteCancelsIt() {
        val first = remindedNote("出差")
        val moved = save(newNote("出差", first).apply { remind(year + 2, 1, 2, 3, 4) })
        assertEquals(listOf(moved.remindTime), alarms.scheduledAlarms.map { it.triggerAtTime })

        row("出差").findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_ok).performClick()
        waitFor { alarms.scheduledAlarms.isEmpty() }
    }
}
