package com.soldalin.memorandum.simple.receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat
import com.soldalin.memorandum.simple.app.MyApplication
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.yx.step.pingan.R

/**
 * A note's reminder: an exact alarm at its remindTime whose broadcast shows a notification. The
 * alarm's request code is kept in the note's remindEventId, so a later save replaces the same
 * alarm and a deleted note cancels it.
 */
class RemindReceiver : BroadcastReceiver() {

    companion object {
        private const val CHANNEL_ID = "note_remind"

        /** Sets (or moves) the note's alarm; a time not in the future sets nothing. */
        fun schedule(note: NoteDetailsBean) {
            val time = note.remindTime ?: return
            if (time <= System.currentTimeMillis()) return
            val code = note.remindEventId ?: (System.currentTimeMillis() % Int.MAX_VALUE)
            note.remindEventId = code
            val intent = Intent(MyApplication.CONTEXT, RemindReceiver::class.java)
                .putExtra("title", note.title)
                .putExtra("content", note.contentText)
                .putExtra("code", code.toInt())
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager(), AlarmManager.RTC_WAKEUP, time,
                PendingIntent.getBroadcast(MyApplication.CONTEXT, code.toInt(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }

        fun cancel(note: NoteDetailsBean) {
            val code = note.remindEventId ?: return
            val intent = Intent(MyApplication.CONTEXT, RemindReceiver::class.java)
            alarmManager().cancel(PendingIntent.getBroadcast(MyApplication.CONTEXT, code.toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            note.remindEventId = null
        }

        private fun alarmManager() = MyApplication.CONTEXT.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "备忘录提醒", NotificationManager.IMPORTANCE_HIGH))
        }
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(intent.getStringExtra("title").takeUnless { it.isNullOrEmpty() } ?: "备忘录提醒")
            .setContentText(intent.getStringExtra("content"))
            .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
        manager.notify(intent.getIntExtra("code", 0), notification)
    }
}
