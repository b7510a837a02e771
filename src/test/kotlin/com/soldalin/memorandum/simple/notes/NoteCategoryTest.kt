/*
 * Drives the category screen opened from the home menu icon. It checks note counts in the row
 * labels, adding a category through the dialog, deleting in edit mode, and drag reordering, then
 * that a picked category comes back to MainActivity as a new tab. Each test seeds notes through
 * the shared repository and opens home before openCategories, because the category screen is built
 * from the intent MainActivity recorded when its icon was clicked. Rows are read off the
 * RecyclerView, and every change is also checked against what the repository stores.
 */
package com.soldalin.memorandum.simple.notes

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.soldalin.memorandum.simple.ui.home.NoteCategoryActivity
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class NoteCategoryTest : NotesTest() {

    private lateinit var screen: NoteCategoryActivity
    private val list get() = screen.findViewById<RecyclerView>(R.id.rv_category)
    /**
     * Reads the labels of the laid-out child rows only, in display order.
     */
    private fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    /**
     * Matches a bare name or the name followed by its bracket, so 随记 finds 随记(2); the first match
     * wins, so with two rows named 工作 the earlier one is returned.
     */
    private fun rowOf(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_name).text.let { text -> text == name || text.startsWith("$name(") } }
    private fun categories() = runBlocking { repository.getAllCategories() }

    private fun openCategories() {
        main.findViewById<View>(R.id.iv_category_menu).performClick()
        // Builds the activity from the intent the click recorded, so it gets the same extras
        // MainActivity put in it.
        screen = Robolectric.buildActivity(NoteCategoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
    }

    @Test
    fun categoriesShowNoteCountsAndAreAddedDeletedAndReordered() {
        enter("a")
        enter("b")
        enter("c", categoryId = 2)
        openHome()
        openCategories()
        // enter put two notes in category 1 and one in category 2; 待办 has no notes and shows no
        // count, and 全部 sums all three.
        assertEquals(listOf("随记(2)", "工作(1)", "待办"), names())
        assertEquals("全部(3)", screen.findViewById<TextView>(R.id.tv_all).text)

        // An empty name shows a toast and leaves the dialog open, so it is dismissed by hand
        // before add opens a fresh one.
        screen.findViewById<View>(R.id.layout_category_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请输入分类名称", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.dismiss()
        add("读书")
        assertEquals(listOf("随记(2)", "工作(1)", "待办", "读书"), names())
        assertEquals(4, categories().first { it.name == "读书" }.type)

        // Edit mode: only the category the user added can be deleted; rows can be dragged.
        screen.findViewById<View>(R.id.tv_action).performClick()
        settle()
        assertEquals(listOf("读书"), names().filter { rowOf(it).findViewById<View>(R.id.iv_delete).visibility == View.VISIBLE })
        rowOf("读书").findViewById<View>(R.id.iv_delete).performClick()
        confirm()
        assertEquals(listOf("随记", "工作", "待办"), categories().map { it.name })

        // The test calls the draggable module's ItemTouchHelper callback directly instead of
        // producing touch events.
        val drag = (list.adapter as NoteCategoryActivity.CategoryAdapter).draggableModule.itemTouchHelperCallback
        assertTrue(drag.isLongPressDragEnabled)
        // What ItemTouchHelper calls when the row 随记 is dragged onto 工作.
        val from = list.getChildViewHolder(rowOf("随记"))
        val to = list.getChildViewHolder(rowOf("工作"))
        assertTrue(drag.onMove(list, from, to))
        // Adapter positions 0 and 1 are the two rows; the last two arguments are drop coordinates,
        // which are zero here.
        drag.onMoved(list, from, 0, to, 1, 0, 0)
        settle()
        // The order is read back from the repository, so the test checks that the move was
        // persisted and not only drawn.
        val order = categories().map { it.name }
        assertTrue(order.indexOf("工作") < order.indexOf("随记"))
    }

    private fun add(name: String) {
        screen.findViewById<View>(R.id.layout_category_add).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_category_name).setText(name)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        settle()
    }

    @Test
    fun pickedCategoryBecomesTheHomeTabAndADuplicateNameIsCounted() {
        openHome()
        openCategories()
        // The request MainActivity made when it opened this screen; its intent is needed below to
        // route the result back.
        val request = shadowOf(main).nextStartedActivityForResult
        add("工作")
        // No notes exist in this test, so the (1) on the second 工作 is not a note count; the first
        // 工作 keeps its bare name.
        assertEquals(listOf("随记", "工作", "待办", "工作(1)"), names())
        rowOf("工作(1)").performClick()
        assertTrue(screen.isFinishing)
        // Robolectric does not deliver activity results by itself; receiveResult hands the
        // finished screen's result intent to MainActivity.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        settle()
        assertEquals(listOf("全部", "随记", "工作", "待办", "工作(1)"), tabTexts())
        // 全部 is tab 0, so index 4 is the fifth tab, the new 工作(1), which is now selected.
        assertEquals(4, main.findViewById<ViewPager2>(R.id.view_pager).currentItem)
    }
}
