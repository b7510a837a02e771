/*
 * Exercises the note list on MainActivity's home pages: starring, pull-to-refresh, the 待办
 * done/undone views, locking, deleting to the recycle bin and per-row tag colours. Notes are
 * written through the repository before home is opened. Each effect is checked both in the stored
 * note and in the rows of the current page. Row actions go through action, which long-presses a
 * row to slide it open and then taps the wanted button.
 */
package com.soldalin.memorandum.simple.notes

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.home.setting.PasswordActivity
import com.soldalin.memorandum.simple.ui.mine.NoteRecycleActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NoteListTest : NotesTest() {

    /** Long-press opens the row's actions; then one of them is tapped. */
    private fun action(title: String, id: Int) {
        row(title).findViewById<View>(R.id.layout_content).performLongClick()
        settle()
        // A scrollX above zero shows the row has slid to expose its action buttons.
        assertTrue(row(title).scrollX > 0)
        row(title).findViewById<View>(id).performClick()
        settle()
    }

    @Test
    fun starIsStoredAndPullToRefreshReloads() {
        enter("a")
        openHome()
        row("a").findViewById<View>(R.id.iv_star).performClick()
        settle()
        assertTrue(stored("a")!!.isStar)
        assertTrue(row("a").findViewById<View>(R.id.iv_star).isSelected)

        enter("b")
        // b was written after the page loaded, so it shows up only once autoRefresh reloads the
        // list.
        page()!!.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        settle()
        assertEquals(setOf("a", "b"), titles().toSet())
    }

    @Test
    fun todoTabsListUndoneAndDoneNotes() {
        // One undone and one done note in category 3, the 待办 tab, which lists only undone notes at
        // first.
        enter("买菜", categoryId = 3)
        enter("交电费", categoryId = 3, done = true)
        openHome()
        selectTab("待办")
        assertEquals(listOf("买菜"), titles())
        row("买菜").findViewById<View>(R.id.iv_todo).performClick()
        settle()
        assertTrue(stored("买菜")!!.isDone)
        // Marking 买菜 done removes it from the undone list.
        assertEquals(emptyList<String>(), titles())
        // tv_finish switches the page to done notes, which now include both.
        page()!!.findViewById<View>(R.id.tv_finish).performClick()
        settle()
        assertEquals(setOf("买菜", "交电费"), titles().toSet())
    }

    @Test
    fun lockWithoutAPrivacyPasswordOffersToSetOne() {
        enter("日记")
        openHome()
        // An empty pass means no privacy password is set.
        SharedPreUtils.getInstance().setParam("pass", "")
        action("日记", R.id.tv_action1)
        assertEquals("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问", dialogText())
        confirm()
        // Confirming the prompt opens PasswordActivity and leaves the note unlocked.
        assertEquals(PasswordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(stored("日记")!!.isLock)

        SharedPreUtils.getInstance().setParam("pass", "1234")
        action("日记", R.id.tv_action1)
        // With a password set, the same action locks the note, and locked notes drop out of the
        // home list.
        assertTrue(stored("日记")!!.isLock)
        assertEquals(emptyList<String>(), titles())
    }

    @Test
    fun deleteMovesToTheRecycleBinWhoseDeleteIsForGood() {
        enter("旧")
        openHome()
        action("旧", R.id.tv_delete)
        assertEquals("是否删除，删除后可在回收站找回", dialogText())
        confirm()
        assertEquals(emptyList<String>(), titles())
        // The note is kept with isRecycle set; stored also searches recycled notes, so it is still
        // found.
        assertTrue(stored("旧")!!.isRecycle)

        val bin = Robolectric.buildActivity(NoteRecycleActivity::class.java).setup().get()
        val list = bin.findViewById<RecyclerView>(R.id.rv_note)
        // Waits for the recycle bin to load its single row and for that row's delete button to
        // exist.
        waitFor { list.childCount == 1 && list.getChildAt(0).findViewById<View>(R.id.tv_delete) != null }
        list.getChildAt(0).findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("便签将会永久删除", dialogText())
        confirm()
        // stored searches normal, locked and recycled notes, so null means the note is gone from
        // the repository.
        assertNull(stored("旧"))
    }

    @Test
    fun eachRowKeepsTheColourOfItsOwnTag() {
        // Two notes with different tag colours, so a row drawn with the other row's colour fails
        // the check.
        runBlocking {
            for ((title, colour) in listOf("红" to Color.RED, "蓝" to Color.BLUE)) {
                repository.saveNote(NoteDetailsBean(System.currentTimeMillis(), 1L, title = title, tagName = title, tagColor = colour))
            }
        }
        openHome()
        // Reads the fill colour of the tag's GradientDrawable background.
        fun tag(title: String) = (row(title).findViewById<View>(R.id.layout_tag).background as GradientDrawable).color!!.defaultColor
        assertEquals(Color.RED, tag("红"))
        assertEquals(Color.BLUE, tag("蓝"))
    }
}
