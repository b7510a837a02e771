/*
 * Drives NewNoteActivity through its attachment tools: the picture picker, the drawing board, the
 * audio chooser and the reminder wheels. The tests check what ends up in the saved note, in the
 * note's search-list row and in the shadowed system services. DeviceMedia plays the media store: a
 * test fills its companion rows before opening a picker, and the cursors it hands out are kept so
 * a test can assert that the screen closed them. Child screens are never started by the system.
 * open() builds the child from the intent the parent asked for, and back() feeds the child's
 * result into the parent, so the child must have finished first. save() taps save, waits for the
 * editor to finish and reads the single stored note back from NoteRepository.
 */
package com.soldalin.memorandum.simple.attach

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.memo.repository.NoteRepository
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.EditDataBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.home.PictureActivity
import com.soldalin.memorandum.simple.ui.home.SearchNoteActivity
import com.soldalin.memorandum.simple.ui.input.ChooseAudioActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.ui.input.PaintActivity
import com.soldalin.memorandum.simple.view.NoteAudioLayout
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Calendar
import android.provider.MediaStore.Audio.Media as Audio
import android.provider.MediaStore.Images.Media as Images

/** The device's media store: the rows a test puts under content://media/, and the cursors it hands out. */
class DeviceMedia : ContentProvider() {
    /**
     * Both lists live in the companion, so every provider instance Robolectric builds sees them.
     * device() clears them before each test so rows and cursors never carry over. Each row pairs a
     * content URI with a map from column to value.
     */
    companion object { val rows = mutableListOf<Pair<Uri, Map<String, Any?>>>(); val cursors = mutableListOf<Cursor>() }

    override fun onCreate() = true
    /**
     * Returns only the rows put under exactly this URI, in the order they were added; selection,
     * its arguments and sort order are ignored. Columns come from the projection, else from the
     * first row's keys, else none when the URI has no rows. A column that a row lacks is filled
     * with null.
     */
    override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        rows.filter { it.first == uri }.map { it.second }.let { list ->
            val columns = projection ?: list.firstOrNull()?.keys?.toTypedArray() ?: arrayOf()
            // Every cursor handed out is recorded, so a test can count the queries and check that
            // each cursor was closed.
            MatrixCursor(columns).apply { list.forEach { row -> addRow(columns.map { row[it] }) } }.also { cursors += it }
        }
    override fun getType(uri: Uri): String? = null
    /**
     * The store is read-only: insert returns no URI, and update and delete report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Pictures, drawing, audio and reminders, from NewNoteActivity on media put on the device. */
class AttachTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reminder tests pick years relative to this one: one ahead is always in the future, and one
     * back is always in the past.
     */
    private val year = Calendar.getInstance()[Calendar.YEAR]
    /**
     * idleFor on this shadow moves the paused main looper's time forward and runs whatever falls
     * due in that span.
     */
    private val clock get() = shadowOf(Looper.getMainLooper())
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun device() {
        DeviceMedia.rows.clear()
        DeviceMedia.cursors.clear()
        Robolectric.setupContentProvider(DeviceMedia::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO)
    }

    /**
     * Writes a real file under filesDir, creating missing folders, with the file's own name as its
     * content. Media rows and players point at this path.
     */
    private fun file(path: String) = File(app.filesDir, path).apply { parentFile!!.mkdirs(); writeText(name) }

    /**
     * Adds one image row per call, always with _ID and BUCKET_ID 1. For example, image("Camera",
     * "c1") writes Camera/c1.jpg and puts "Camera" under BUCKET_DISPLAY_NAME and that path under
     * DATA.
     */
    private fun image(album: String, name: String) = file("$album/$name.jpg").path.also {
        DeviceMedia.rows += Images.EXTERNAL_CONTENT_URI to mapOf(Images._ID to 1, Images.BUCKET_ID to 1,
            Images.DATA to it, Images.BUCKET_DISPLAY_NAME to album, Images.DISPLAY_NAME to name)
    }

    /**
     * A null note opens a blank editor; a given note is passed as EXTRA_NOTE to edit it. The title
     * is typed only after the main looper has drained, and row() later finds the note by it.
     */
    private fun newNote(title: String, note: NoteDetailsBean? = null): NewNoteActivity {
        val intent = Intent(app, NewNoteActivity::class.java).putExtra("EXTRA_NOTE", note)
        return Robolectric.buildActivity(NewNoteActivity::class.java, intent).setup().get()
            .also { idle(); it.findViewById<EditText>(R.id.et_title).setText(title) }
    }

    /** Taps [button] of [parent], opens the screen it asks for; [back] returns that screen's result. */
    private fun <T : Activity> open(parent: Activity, button: Int, screen: Class<T>): T {
        parent.tap(button)
        // The parent must have called startActivityForResult, and the intent it built goes to the
        // child unchanged, extras included.
        val started = shadowOf(parent).nextStartedActivityForResult
        return Robolectric.buildActivity(screen, started.intent).setup().get().also { idle() }
    }

    private fun back(parent: Activity, child: Activity) {
        assertTrue(child.isFinishing)
        // Delivers the child's result code and intent to the parent, as the system would when the
        // child has finished.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    private fun save(note: NewNoteActivity): NoteDetailsBean {
        note.tap(R.id.tv_save)
        waitFor { note.isFinishing }
        // single() fails unless the list that NoteRepository returns for a null argument holds
        // exactly one note.
        return runBlocking { NoteRepository().getNoteList(null) }.single()
    }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.tap(id: Int) = window.decorView.tap(id)
    private fun confirm(id: Int) = ShadowDialog.getLatestDialog().window!!.decorView.tap(id)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Drains the main looper first so the pending layout has created the holder. The !! fails if
     * that position is not laid out.
     */
    private fun RecyclerView.item(position: Int) = idle().let { findViewHolderForAdapterPosition(position)!!.itemView }

    /** The note's row in the list, as the search screen shows it. */
    private fun row(title: String): View {
        // Types the title and fires the IME search action, as a keyboard's search key would. The
        // first result row is returned.
        val search = Robolectric.buildActivity(SearchNoteActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search).apply { setText(title) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<RecyclerView>(R.id.ry_note)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        return list.item(0)
    }

    /**
     * Taps a view in the grid item at position: by default the choose toggle, or another view such
     * as iv_pic, which brings up the preview pager in a popup.
     */
    private fun PictureActivity.choose(position: Int, id: Int = R.id.iv_choose_state) =
        findViewById<RecyclerView>(R.id.rv_pic).item(position).tap(id)

    /**
     * The content of the latest PopupWindow the app showed, which is either the album list or the
     * preview pager.
     */
    private fun popup() = shadowOf(app).latestPopupWindow.contentView

    @Test
    fun picturesChosenInTwoAlbumsAreKeptInTheNote() {
        val camera = (1..2).map { image("Camera", "c$it") }
        // a folder with a dot in its name
        val shots = (1..2).map { image("Screen.shots", "s$it") }
        val note = newNote("相册")
        val pictures = open(note, R.id.tv_picture, PictureActivity::class.java)
        assertEquals("Camera", pictures.text(R.id.tv_photo_name))
        // The album query's cursor is closed once the picker has read it, and single() also shows
        // that the picker queried only once.
        assertTrue(DeviceMedia.cursors.single().isClosed)
        pictures.choose(0)
        pictures.choose(1)
        pictures.tap(R.id.tv_photo_name)
        idle()
        // Item 1 of the album list switches the picker to the second album, as the next assertion
        // shows.
        popup().findViewById<RecyclerView>(R.id.rv_display).item(1).performClick()
        assertEquals("Screen.shots", pictures.text(R.id.tv_photo_name))
        pictures.choose(1)
        pictures.choose(0)
        // Four pictures in all: two from each album, since choices survive the album switch.
        assertEquals("4", pictures.text(R.id.tv_pic_count))
        pictures.tap(R.id.tv_complete)
        back(note, pictures)

        val saved = save(note)
        assertEquals(camera + shots.reversed(), saved.content.filter { it.attachMentType == "image" }.map { it.localPath })
        val reopened = newNote("相册", saved).findViewById<ViewGroup>(R.id.rich_editor)
        // Reopening the saved note puts each picture back into the rich editor as its own
        // ImageView.
        assertEquals(4, reopened.children.count { it is ImageView })
        val row = row("相册")
        // The list row has three image slots, and all of them show for a note with four pictures.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.iv_image1, R.id.iv_image2, R.id.iv_image3).map { row.findViewById<View>(it).visibility })
    }

    @Test
    fun aTenthPictureIsRefused() {
        // Ten images, c0 to c9, all in one album.
        repeat(10) { image("Camera", "c$it") }
        val pictures = open(newNote("多图"), R.id.tv_picture, PictureActivity::class.java)
        // Positions 0 to 9 are tapped; the tenth is refused with a toast and the count stays at 9.
        repeat(10) { pictures.choose(it) }
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast())
        assertEquals("9", pictures.text(R.id.tv_pic_count))
        // nor in the preview pager
        ShadowToast.reset()
        pictures.choose(9, R.id.iv_pic)
        idle()
        popup().tap(R.id.iv_choose_state)
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast())
        assertEquals("9", pictures.text(R.id.tv_pic_count))
    }

    @Test
    fun completingWithNothingChosenAsksForAPicture() {
        // With no image rows at all, the picker still runs its query and closes the cursor.
        open(newNote("无图"), R.id.tv_picture, PictureActivity::class.java)
        assertTrue(DeviceMedia.cursors.single().isClosed)
        image("Camera", "c1")
        val pictures = open(newNote("空"), R.id.tv_picture, PictureActivity::class.java)
        // The preview pager chooses and unchooses too.
        pictures.choose(0, R.id.iv_pic)
        idle()
        popup().tap(R.id.iv_choose_state)
        assertEquals("1", pictures.text(R.id.tv_pic_count))
        // The second tap unchooses, bringing the count back to zero. Completing from the pager and
        // from the screen are then both refused.
        popup().tap(R.id.iv_choose_state)
        popup().tap(R.id.tv_complete)
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        pictures.tap(R.id.tv_complete)
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast())
        // A refusal keeps the picker open.
        assertFalse(pictures.isFinishing)
    }

    /**
     * One stroke on paint_view: down at x=10, a move to x=50 and up at x=90, all at y=10.
     */
    private fun PaintActivity.stroke() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        .forEachIndexed { i, action ->
            findViewById<View>(R.id.paint_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f + 40 * i, 10f, 0))
        }

    /** The paints of the strokes the board draws (legacy graphics records canvas operations). */
    private fun PaintActivity.drawn() = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)).let { canvas ->
        findViewById<View>(R.id.paint_view).draw(canvas)
        (0 until shadowOf(canvas).pathPaintHistoryCount).map { shadowOf(canvas).getDrawnPathPaint(it) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun aDrawingIsSavedIntoTheNote() {
        val note = newNote("画")
        val paint = open(note, R.id.tv_paint, PaintActivity::class.java)
        paint.tap(R.id.iv_color)
        paint.findViewById<RecyclerView>(R.id.rv_paint_color).item(1).performClick()
        paint.tap(R.id.iv_brush)
        // Bar progress 20 is what gives the 22f brush width asserted below. The rubber's width
        // stays at 10f.
        paint.findViewById<SeekBar>(R.id.sb_brush_stroke).progress = 20
        paint.stroke()
        paint.tap(R.id.iv_rubber)
        paint.stroke()
        // The first path drawn is the brush stroke and the second is the rubber's. The
        // destructuring throws unless at least two paths were drawn.
        val (brush, rubber) = paint.drawn()
        // The brush paint has no xfermode, while the rubber's paint carries one, as the next line
        // checks.
        assertEquals(listOf(Color.parseColor("#E93323"), 22f, null), listOf(brush.color, brush.strokeWidth, brush.xfermode))
        assertEquals(10f to true, rubber.strokeWidth to (rubber.xfermode != null))
        paint.tap(R.id.iv_photo)
        assertEquals("image/*", shadowOf(paint).nextStartedActivityForResult.intent.type)

        paint.tap(R.id.tv_save)
        back(note, paint)
        // The result intent carries the drawing as a File in a Serializable extra under
        // PaintActivity.RESULT_FILE. The saved note then holds that file's absolute path as its
        // only image.
        val file = shadowOf(paint).resultIntent.getSerializableExtra(PaintActivity.RESULT_FILE) as File
        assertTrue(file.exists())
        assertEquals(listOf(file.absolutePath), save(note).content.filter { it.attachMentType == "image" }.map { it.localPath })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun undoRedoAndClearAfterConfirming() {
        // Built directly, with no parent note, since only the board's stroke history is checked.
        val paint = Robolectric.buildActivity(PaintActivity::class.java).setup().get()
        paint.stroke()
        paint.stroke()
        // Undo drops the newest stroke. The two next taps that follow show that redo stops once
        // both strokes are back.
        paint.tap(R.id.iv_previous)
        assertEquals(1, paint.drawn().size)
        paint.tap(R.id.iv_next)
        paint.tap(R.id.iv_next)
        assertEquals(2, paint.drawn().size)
        // A new stroke ends what can be redone.
        paint.tap(R.id.iv_previous)
        paint.stroke()
        paint.tap(R.id.iv_next)
        // Still two: the new stroke left nothing for this redo tap to restore.
        assertEquals(2, paint.drawn().size)
        paint.tap(R.id.iv_delete)
        // Cancelling the confirm dialog leaves both strokes; only OK clears the board.
        confirm(R.id.tv_common_cancel)
        assertEquals(2, paint.drawn().size)
        paint.tap(R.id.iv_delete)
        confirm(R.id.tv_common_ok)
        assertEquals(0, paint.drawn().size)
    }

    @Test
    fun audioIsChosenPlayedInTheNoteAndShownInTheList() {
        // A 65000 ms clip, which the chooser shows as 1 minute 5 seconds and the note as 00:01:05.
        val path = file("Music/voice.mp3").path
        DeviceMedia.rows += Audio.EXTERNAL_CONTENT_URI to mapOf(Audio._ID to "1", Audio.DISPLAY_NAME to "voice.mp3",
            Audio.ARTIST to "", Audio.DATA to path, Audio.DURATION to 65000, Audio.SIZE to "4", Audio.ALBUM_ID to "1")
        // The shadow MediaPlayer is told that this path lasts 65000 ms, so preparing and playing
        // it succeed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(65000, 0))
        val note = newNote("录音")
        val choose = open(note, R.id.tv_audio, ChooseAudioActivity::class.java)
        val item = choose.findViewById<RecyclerView>(R.id.rv_audio).item(0)
        assertEquals("文件时长: 1分5秒", item.findViewById<TextView>(R.id.tv_voice_duration).text)
        item.tap(R.id.iv_audio_play)
        // The clip already plays in the chooser's own player before it is chosen.
        assertTrue(choose.playerHelper.isPlaying())
        item.tap(R.id.btn_choose)
        back(note, choose)

        // Choosing adds exactly one NoteAudioLayout to the rich editor.
        val layout = note.findViewById<ViewGroup>(R.id.rich_editor).children.filterIsInstance<NoteAudioLayout>().single()
        val time = layout.findViewById<TextView>(R.id.tv_audio_duration)
        assertEquals("00:01:05", time.text)
        layout.tap(R.id.iv_play)
        assertTrue(layout.mediaPlayer!!.isPlaying)
        // The elapsed time counts up each second (the button ignores a second tap within 2 s).
        waitFor { time.text.toString() == "00:00:03" }
        // By 00:00:03 more than two seconds have passed since the first tap, so this tap is taken
        // and stops playback.
        layout.tap(R.id.iv_play)
        assertFalse(layout.mediaPlayer!!.isPlaying)

        val stored = save(note).content.single { it.attachMentType == "audio" }
        // The stored attachment keeps the file path and the 65000 ms duration.
        assertEquals(path to 65000, stored.localPath to stored.duration)
        assertEquals("00:01:05", row("录音").findViewById<TextView>(R.id.tv_audio).text)
    }

    @Test
    fun aLongClipMovesTheBarAndPlaysAgainOnAFreshPlayer() {
        val path = file("Music/talk.mp3").path
        // A 200-second clip, so 50 seconds in is a quarter of the way through.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(200_000, 0))
        val clip = EditDataBean(attachMentType = "audio", localPath = path, duration = 200_000)
        // An existing note whose only content is the clip, so the editor builds one
        // NoteAudioLayout for it.
        val layout = newNote("长录音", NoteDetailsBean(0, 1L, title = "长录音", content = listOf(clip)))
            .findViewById<ViewGroup>(R.id.rich_editor).children.filterIsInstance<NoteAudioLayout>().single()
        layout.tap(R.id.iv_play)
        clock.idleFor(Duration.ofSeconds(50))
        // two ticks of the elapsed time, a second apart, also let the button take a new tap
        waitFor { layout.findViewById<TextView>(R.id.tv_audio_duration).text.toString() == "00:00:02" }
        // The expected value works out as 50 * 100 / 200 + 10 = 25 + 10 = 35.
        assertEquals(50 * 100 / 200 + 10, layout.findViewById<ProgressBar>(R.id.pb_audio).progress)
        val first = layout.mediaPlayer!!
        // 151 more seconds takes playback past the clip's 200-second end, after which the bar is
        // gone.
        clock.idleFor(Duration.ofSeconds(151))
        assertEquals(View.GONE, layout.findViewById<View>(R.id.pb_audio).visibility)
        // Playing after the end uses a new player. The old one is in the END state, which
        // MediaPlayer reaches only once it has been released.
        layout.tap(R.id.iv_play)
        assertTrue(layout.mediaPlayer!!.isPlaying)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
    }

    /** Opens the reminder tool, turns the wheels (year to minute) and confirms. */
    private fun NewNoteActivity.remind(vararg time: Int) = apply {
        tap(R.id.tv_remind)
        idle()
        // Collects every NumberPicker under fl_func, depth first in child order. zip then pairs
        // the wheels with the given values in that order and drops any extras on either side.
        fun wheels(v: View): List<NumberPicker> =
            if (v is NumberPicker) listOf(v) else (v as? ViewGroup)?.children?.flatMap { wheels(it) }?.toList() ?: listOf()
        wheels(findViewById(R.id.fl_func)).zip(time.toList()).forEach { (wheel, value) -> wheel.value = value }
        tap(R.id.btnSubmit)
        idle()
    }

    @Test
    fun aReminderFiresAsANotificationAtItsTime() {
        // June 15, 09:30 of next year is always in the future, whatever today's date is.
        val note = newNote("开会").remind(year + 1, 6, 15, 9, 30)
        assertEquals("提醒时间: ${year + 1}/06/15 09:30", note.text(R.id.tv_remind_time))
        val saved = save(note)
        val alarm = alarms.scheduledAlarms.single()
        // The only alarm scheduled fires at exactly the remindTime stored in the note.
        assertEquals(saved.remindTime, alarm.triggerAtTime)
        assertEquals("提醒时间: ${year + 1}/06/15 09:30", row("开会").findViewById<TextView>(R.id.tv_remind).text)
        // Firing the alarm sends its PendingIntent, which ends in a notification titled with the
        // note's title.
        alarms.fireAlarm(alarm)
        idle()
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(listOf("开会"), shown.map { it.extras.getString(Notification.EXTRA_TITLE) })
    }

    @Test
    fun aPastTimeIsRefused() {
        // A year back is always in the past, so the time is refused and no reminder line is shown.
        val note = newNote("过去").remind(year - 1, 6, 15, 9, 30)
        assertEquals("提醒时间已过时", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, note.findViewById<View>(R.id.tv_remind_time).visibility)
    }

    @Test
    fun aNewTimeMovesTheAlarmAndDeletingTheNoteCancelsIt() {
        val first = save(newNote("出差").remind(year + 1, 6, 15, 9, 30))
        // Saving the same note again with a new time leaves a single alarm, at the new time.
        val moved = save(newNote("出差", first).remind(year + 2, 1, 2, 3, 4))
        assertEquals(listOf(moved.remindTime), alarms.scheduledAlarms.map { it.triggerAtTime })
        // Deleting the note from its search row and confirming ends with no alarm scheduled.
        row("出差").tap(R.id.tv_delete)
        confirm(R.id.tv_common_ok)
        waitFor { alarms.scheduledAlarms.isEmpty() }
    }
}
