/*
 * Gives the notes tests a shared fixture: a NoteRepository to seed and read notes, and
 * MainActivity opened on its first tab with the category pages loaded. Helpers find the tabs, the
 * page ViewPager2 shows now, that page's note rows and titles, and the common confirm dialog.
 * Tests follow one order: enter notes, openHome, act, then settle before asserting, because list
 * loads and writes finish on other threads.
 */
package com.soldalin.memorandum.simple.notes

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.memo.repository.NoteRepository
import com.google.android.material.tabs.TabLayout
import com.jljz.ok.utils.SPUtils
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.MainActivity
import com.yx.step.pingan.R
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The notes screens as the user reaches them: MainActivity, its first tab (HomeFragment) and the lists of its pages. */
abstract class NotesTest : AppTest() {
    /**
     * Notes saved through this repository appear in the app's lists, which is what lets tests seed
     * data before openHome.
     */
    val repository = NoteRepository()
    /**
     * Set by openHome; reading main before that throws, since the field is lateinit.
     */
    lateinit var home: ActivityController<MainActivity>
    /**
     * Reads the controller's activity on each use, so it follows the latest openHome.
     */
    val main get() = home.get()

    /** [firstLaunch] null: the flag as the app left it. */
    fun openHome(firstLaunch: Boolean? = false) {
        // Written before MainActivity is built, so the new launch sees the value.
        firstLaunch?.let { SPUtils.getInstance().put("isFirst", it) }
        home = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("fromTag", 1)).setup()
        // ll_one shows the first tab; the wait for more than one tab and a bound page means the
        // categories have loaded.
        main.findViewById<View>(R.id.ll_one).performClick()
        waitFor { tabs().tabCount > 1 && page() != null }
        settle()
    }

    /** Lets animations, delayed posts and the work of Room's threads run. */
    fun settle() {
        // Three rounds of 500 ms of looper time, each followed by a short real sleep, so results
        // posted back from background threads between rounds get run as well.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(50) }
    }

    fun tabs(): TabLayout = main.findViewById(R.id.tab_category)
    fun tabTexts() = (0 until tabs().tabCount).map { tabs().getTabAt(it)!!.text.toString() }
    fun selectTab(name: String) {
        // Matches by prefix, so a name also finds a tab carrying a suffix; with no match
        // indexOfFirst gives -1, getTabAt returns null, and the !! fails the test.
        tabs().getTabAt(tabTexts().indexOfFirst { it.startsWith(name) })!!.view.performClick()
        settle()
    }

    fun page(): View? {
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        // ViewPager2's first child is its internal RecyclerView; the current page is the holder at
        // currentItem, which is null until bound.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView
    }

    fun rows(): List<View> {
        val list = page()!!.findViewById<RecyclerView>(R.id.rv_note)
        // Children without tv_note_title are not note rows and are skipped.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_note_title) != null }
    }

    fun titles() = rows().map { it.findViewById<TextView>(R.id.tv_note_title).text.toString() }
    fun row(title: String) = rows().first { it.findViewById<TextView>(R.id.tv_note_title).text == title }

    fun enter(title: String, categoryId: Long = 1L, done: Boolean = false) = runBlocking {
        repository.saveNote(NoteDetailsBean(System.currentTimeMillis(), categoryId, title = title, isDone = done))
    }

    fun stored(title: String): NoteDetailsBean? = runBlocking {
        (repository.getNoteList(null) + repository.getLockedNotes() + repository.getRecycledNotes()).firstOrNull { it.title == title }
    }

    fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_common_content).text.toString()
    fun confirm() {
        // Taps the OK button of the latest dialog, then settles so the action it starts can
        // finish.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_ok).performClick()
        settle()
    }
}
