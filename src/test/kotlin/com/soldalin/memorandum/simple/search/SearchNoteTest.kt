/*
 * Tests SearchNoteActivity with notes stored straight through NoteRepository. The tests cover
 * matching on title, body or tag; leaving out locked and recycled notes; the row actions for open,
 * recycle, lock, star and done; the label of the search button; and the keyword history kept in
 * MMKV. Results are read from the laid-out rows and sorted, so only the set of titles is compared,
 * not their order. Each test waits with waitFor, because searching and refreshing finish
 * asynchronously.
 */
package com.soldalin.memorandum.simple.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.memo.repository.NoteRepository
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.home.SearchNoteActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.MmkvUtil
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Search as the home tab opens it, on a screen tall enough for every result row. */
@Config(qualifiers = "w360dp-h1600dp")
class SearchNoteTest : AppTest() {

    private val repository = NoteRepository()

    /** The stored keyword history outlives a test in the JVM */
    @Before
    fun noHistory() = MmkvUtil.set("search_history", "")

    /**
     * Every stored note goes in category 1 at the current time. The lock and recycle flags are
     * written directly, not through toggles.
     */
    private fun store(title: String, text: String? = null, tag: String? = null, lock: Boolean = false, recycle: Boolean = false) =
        runBlocking {
            repository.saveNote(NoteDetailsBean(System.currentTimeMillis(), 1L, title = title, contentText = text,
                tagName = tag, isLock = lock, isRecycle = recycle))
        }

    /**
     * Looks in all three lists because locked and recycled notes are left out of the unfiltered
     * list. first throws if the title is in none of them.
     */
    private fun stored(title: String) = runBlocking {
        (repository.getNoteList(null) + repository.getLockedNotes() + repository.getRecycledNotes()).first { it.title == title }
    }

    /**
     * Opens search on its own, without the main screen, and runs one frame so the history is laid
     * out.
     */
    private fun open() = Robolectric.buildActivity(SearchNoteActivity::class.java).setup().get().also { frame() }

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun texts(a: SearchNoteActivity, list: Int, text: Int): List<String> {
        frame()
        val rv = a.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(text).text.toString() }
    }

    /**
     * Sorted so that tests compare which titles are found, not the order of the rows.
     */
    private fun results(a: SearchNoteActivity) = texts(a, R.id.ry_note, R.id.tv_note_title).sorted()
    private fun history(a: SearchNoteActivity) = texts(a, R.id.ry_history, R.id.tv_flow_lable)

    /** Types the keyword and presses the keyboard's search key. */
    private fun search(a: SearchNoteActivity, key: String) {
        // Setting the text and then sending IME_ACTION_SEARCH acts like pressing the keyboard's
        // search key.
        a.findViewById<EditText>(R.id.et_search).apply { setText(key); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }

    private fun rowAction(a: SearchNoteActivity, title: String, id: Int) {
        val rv = a.findViewById<RecyclerView>(R.id.ry_note)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_note_title).text == title }
            .findViewById<View>(id).performClick()
        // The row is chosen by its exact title, and only rows currently laid out are considered.
        idle()
    }

    @Test
    fun keywordFindsNotesByTitleTextOrTagAndResultsCanBeOpenedAndRecycled() {
        store("买菜清单"); store("周末", text = "记得买菜"); store("杂事", tag = "买菜"); store("读书笔记")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("fromTag", 1)).setup().get()
        idle()
        main.findViewById<View>(R.id.ll_one).performClick(); idle()
        main.findViewById<View>(R.id.tv_search).performClick(); idle()
        val a = Robolectric.buildActivity(SearchNoteActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        a.findViewById<EditText>(R.id.et_search).setText("买菜")
        // With text in the field this button acts as the search button; the third test checks its
        // label.
        a.findViewById<View>(R.id.tv_cancel).performClick()
        waitFor { results(a) == listOf("买菜清单", "周末", "杂事").sorted() }

        // Opening a result edits it; coming back shows the refreshed results
        rowAction(a, "周末", R.id.layout_content)
        // The note is opened for a result. Returning RESULT_OK below is expected to rerun the
        // search, which shows the title that was changed in the database meanwhile.
        val opened = shadowOf(a).nextStartedActivityForResult
        assertEquals(NewNoteActivity::class.java.name, opened.intent.component!!.className)
        assertEquals("周末", opened.intent.getParcelableExtra<NoteDetailsBean>("EXTRA_NOTE")!!.title)
        runBlocking { repository.saveNote(stored("周末").apply { title = "周末采购" }) }
        shadowOf(a).receiveResult(opened.intent, android.app.Activity.RESULT_OK, null)
        waitFor { results(a) == listOf("买菜清单", "周末采购", "杂事").sorted() }

        rowAction(a, "杂事", R.id.tv_delete)
        // Recycling asks for confirmation first. The OK button of the latest dialog confirms it,
        // and the note is then both left out of the results and marked isRecycle.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_ok).performClick()
        waitFor { results(a) == listOf("买菜清单", "周末采购").sorted() }
        assertTrue(stored("杂事").isRecycle)
    }

    @Test
    fun lockedAndRecycledNotesAreNotFound() {
        store("旅行计划"); store("旅行账单", lock = true); store("旅行照片", recycle = true); store("旅行攻略")
        // Only 旅行计划 and 旅行攻略 are neither locked nor recycled, so they are the expected results.
        SharedPreUtils.getInstance().setParam("pass", "1234")
        val a = open()
        search(a, "旅行")
        waitFor { results(a) == listOf("旅行计划", "旅行攻略").sorted() }

        // Locking (a privacy password exists) takes a result out
        rowAction(a, "旅行攻略", R.id.tv_action1)
        waitFor { results(a) == listOf("旅行计划") }
        assertTrue(stored("旅行攻略").isLock)

        // Star and done change the note's flags but keep it in the results, unlike lock.
        rowAction(a, "旅行计划", R.id.iv_star)
        rowAction(a, "旅行计划", R.id.iv_todo)
        waitFor { stored("旅行计划").let { it.isStar && it.isDone } }
        waitFor { results(a) == listOf("旅行计划") }
    }

    @Test
    fun buttonReadsSearchWithTextAndCancelWhenEmptyAndCancelCloses() {
        val a = open()
        val button = a.findViewById<TextView>(R.id.tv_cancel)
        val et = a.findViewById<EditText>(R.id.et_search)
        assertEquals("取消", button.text.toString())
        et.setText("a")
        assertEquals("搜索", button.text.toString())
        // Text of spaces only counts as empty, so the label turns back to cancel.
        et.setText("  ")
        assertEquals("取消", button.text.toString())
        button.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun historyIsNewestFirstWithoutRepeatsTagsSearchAgainAndClears() {
        store("工作日报")
        var a = open()
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_history).visibility)
        // The history grows from [日报] to [周报, 日报]. The repeated 日报 is then skipped, not moved to
        // the front, so the list stays [周报, 日报].
        search(a, "日报"); search(a, "周报"); search(a, "日报")
        assertEquals(listOf("周报", "日报"), history(a))

        // Kept across visits; a tag searches again
        a = open()
        assertEquals(listOf("周报", "日报"), history(a))
        // Child 1 is the 日报 tag. Tapping it fills the field and searches again.
        a.findViewById<RecyclerView>(R.id.ry_history).getChildAt(1).performClick()
        assertEquals("日报", a.findViewById<EditText>(R.id.et_search).text.toString())
        waitFor { results(a) == listOf("工作日报") }

        // Clearing the history also empties the search field. The empty history still holds after
        // reopening, and the next keyword starts a new list.
        a.findViewById<View>(R.id.iv_delete_history).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_history).visibility)
        assertEquals("", a.findViewById<EditText>(R.id.et_search).text.toString())
        a = open()
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_history).visibility)
        search(a, "月报")
        assertEquals(listOf("月报"), history(a))
    }

    @Test
    fun historyTagsShowAtMostFiveLines() {
        val a = open()
        (1..60).forEach { search(a, "关键词$it") }
        val rv = a.findViewById<RecyclerView>(R.id.ry_history)
        frame()
        // Counts the distinct top edges of the tag views, which is the number of lines shown.
        // Fewer than 60 tags are shown, and the newest keyword comes first.
        val lines = (0 until rv.childCount).map { rv.getChildAt(it).top }.distinct()
        assertEquals(5, lines.size)
        assertTrue(rv.childCount < 60)
        assertEquals("关键词60", history(a).first())
    }
}
