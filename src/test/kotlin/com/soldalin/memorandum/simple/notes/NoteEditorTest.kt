/*
 * Covers NewNoteActivity reached from the home new-note button, from a note row, and from a
 * calendar day. A note typed in the 工作 tab is saved with the text colour, size and wallpaper
 * picked in the font and skin panels. It is then reopened from its row and renamed, which must
 * update the same stored note. The editor is built from the intent MainActivity recorded, and save
 * waits for the screen to finish before the repository is read.
 */
package com.soldalin.memorandum.simple.notes

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.view.RichTextEditor
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class NoteEditorTest : NotesTest() {

    /**
     * settle runs the posts and background work started by setup before any view is read.
     */
    private fun editor(intent: Intent) = Robolectric.buildActivity(NewNoteActivity::class.java, intent).setup().get().also { settle() }

    private fun NewNoteActivity.save() {
        findViewById<View>(R.id.tv_save).performClick()
        waitFor { isFinishing }
    }

    @Test
    fun newNoteFromHomeIsSavedWithItsStyleAndEditedInPlace() {
        openHome()
        selectTab("工作")
        main.findViewById<View>(R.id.iv_new_note).performClick()
        val editor = editor(shadowOf(main).nextStartedActivity)
        val text = editor.findViewById<RichTextEditor>(R.id.rich_editor).getChildAt(0) as EditText
        assertEquals("例：10点开会", text.hint)
        editor.findViewById<EditText>(R.id.et_title).setText("周会")
        text.setText("10点开会")
        // 10点开会 has five characters (1, 0, 点, 开, 会), so the counter reads 5字.
        assertEquals("5字", editor.findViewById<TextView>(R.id.tv_word_count).text)

        editor.findViewById<View>(R.id.tv_font).performClick()
        settle()
        // Child 1 is the second colour swatch; the assertion below expects it stored as #E93323.
        editor.findViewById<RecyclerView>(R.id.rv_color).getChildAt(1).performClick()
        // Progress 8 is expected to be stored as text size 20f, as asserted below.
        editor.findViewById<SeekBar>(R.id.sb_font_size).progress = 8
        editor.findViewById<View>(R.id.tv_skin).performClick()
        settle()
        // Child 2 is the third skin, expected to be stored as ic_note_wallpaper_3.png below.
        editor.findViewById<RecyclerView>(R.id.rv_skin).getChildAt(2).performClick()
        editor.save()

        val note = stored("周会")!!
        // Category id 2 comes from the 工作 tab that was selected when the editor opened.
        assertEquals(2L, note.categoryId)
        assertEquals("10点开会", note.contentText)
        assertEquals(Color.parseColor("#E93323"), note.content[0].textColor)
        assertEquals(20f, note.content[0].textSize)
        assertEquals("file:///android_asset/ic_note_wallpaper_3.png", note.wallpaper)

        // MainActivity is paused and resumed before looking for the row, so the list shows the
        // saved note.
        home.pause().resume()
        settle()
        row("周会").findViewById<View>(R.id.layout_content).performClick()
        val edit = editor(shadowOf(main).nextStartedActivity)
        val title = edit.findViewById<EditText>(R.id.et_title)
        assertEquals("周会", title.text.toString())
        title.setText("周例会")
        edit.save()
        // The same id and no note left under the old title mean the edit updated the note rather
        // than adding one.
        assertEquals(note.id, stored("周例会")!!.id)
        assertNull(stored("周会"))
    }

    @Test
    fun noteForACalendarDayTakesThatDayAndTheFirstCategory() {
        val day = 1_700_000_000_000L
        val editor = editor(Intent(RuntimeEnvironment.getApplication(), NewNoteActivity::class.java).putExtra("calendarTime", day))
        editor.findViewById<EditText>(R.id.et_title).setText("生日")
        editor.save()
        // With calendarTime in the intent, createTime takes exactly that value and the note goes
        // to category 1.
        assertEquals(day to 1L, stored("生日")!!.let { it.createTime to it.categoryId })
    }
}
