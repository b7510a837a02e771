package com.soldalin.memorandum.simple.attach

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.memo.repository.NoteRepository
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.home.SearchNoteActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The shadowed device's media store: the rows the tests put under content://media/. */
class DeviceMedia : ContentProvider() {
    companion object {
        val rows = mutableListOf<Pair<Uri, Map<String, Any?>>>()
    }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor {
        val list = rows.filter { it.first == uri }.map { it.second }
        val columns = projection ?: list.firstOrNull()?.keys?.toTypedArray() ?: arrayOf()
        return MatrixCursor(columns).apply { list.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Puts pictures and audio on the device, drives NewNoteActivity and the screens it starts. */
abstract class AttachFixture : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun mediaStore() {
        DeviceMedia.rows.clear()
        Robolectric.setupContentProvider(DeviceMedia::class.java, "media")
    }

    fun image(album: String, name: String): String {
        val file = File(app.filesDir, "$album/$name.jpg").apply { parentFile!!.mkdirs(); writeText(name) }
        DeviceMedia.rows += MediaStore.Images.Media.EXTERNAL_CONTENT_URI to mapOf(
            MediaStore.Images.Media._ID to DeviceMedia.rows.size, MediaStore.Images.Media.BUCKET_ID to album.hashCode(),
            MediaStore.Images.Media.DATA to file.path, MediaStore.Images.Media.BUCKET_DISPLAY_NAME to album,
            MediaStore.Images.Media.DISPLAY_NAME to file.name)
        return file.path
    }

    fun audio(name: String, duration: Int): String {
        val file = File(app.filesDir, "Music/$name").apply { parentFile!!.mkdirs(); writeText(name) }
        DeviceMedia.rows += MediaStore.Audio.Media.EXTERNAL_CONTENT_URI to mapOf(
            MediaStore.Audio.Media._ID to "1", MediaStore.Audio.Media.DISPLAY_NAME to name,
            MediaStore.Audio.Media.ARTIST to "", MediaStore.Audio.Media.DATA to file.path,
            MediaStore.Audio.Media.DURATION to duration, MediaStore.Audio.Media.SIZE to "4",
            MediaStore.Audio.Media.ALBUM_ID to "1")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(duration, 0))
        return file.path
    }

    fun newNote(title: String, note: NoteDetailsBean? = null): NewNoteActivity {
        val intent = android.content.Intent(app, NewNoteActivity::class.java).putExtra("EXTRA_NOTE", note)
        return Robolectric.buildActivity(NewNoteActivity::class.java, intent).setup().get().also {
            idle()
            it.findViewById<EditText>(R.id.et_title).setText(title)
        }
    }

    /** Taps [button] of [parent] and opens the screen it asks for. */
    fun <T : Activity> open(parent: Activity, button: Int, screen: Class<T>): T {
        parent.findViewById<View>(button).performClick()
        val started = shadowOf(parent).nextStartedActivityForResult
        return Robolectric.buildActivity(screen, started.intent).setup().get().also { idle() }
    }

    /** Hands the finished [child]'s result back to [parent]. */
    fun back(parent: Activity, child: Activity) {
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    fun save(note: NewNoteActivity): NoteDetailsBean {
        note.findViewById<View>(R.id.tv_save).performClick()
        waitFor { note.isFinishing }
        return runBlocking { NoteRepository().getNoteList(null) }.single()
    }

    fun RecyclerView.item(position: Int): View {
        if (findViewHolderForAdapterPosition(position) == null) {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 2400)
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The note's row in the list, as the search screen shows it. */
    fun row(title: String): View {
        val search = Robolectric.buildActivity(SearchNoteActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.et_search).apply { setText(title) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<RecyclerView>(R.id.ry_note)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        return list.item(0)
    }
}
