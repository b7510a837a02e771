/*
 * Covers the four-tab main screen. The tests check which fragment in fl_container is visible and
 * which bottom button is selected, and that recreation still leaves one visible tab. They also
 * cover the two-press back exit, the news links that open TextActivity, the step count kept in
 * MMKV, and the content tab's 24 channel tabs over a ViewPager. Each launch builds the activity
 * and idles the looper before the assertions.
 */
package com.soldalin.memorandum.simple.shell

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.soldalin.memorandum.simple.AppTest
import com.soldalin.memorandum.simple.ui.MainActivity
import com.soldalin.memorandum.simple.ui.content.BaiduContentFragment
import com.soldalin.memorandum.simple.ui.content.NewsListFragment
import com.soldalin.memorandum.simple.ui.home.HomeFragment
import com.soldalin.memorandum.simple.ui.home.NoteListFragment
import com.soldalin.memorandum.simple.ui.mine.MineFragment
import com.soldalin.memorandum.simple.ui.mine.TextActivity
import com.soldalin.memorandum.simple.ui.news.NewsFragment
import com.soldalin.memorandum.simple.util.MmkvUtil
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Keeps only the fragments hosted directly in fl_container, which are the tab fragments, not
     * any other fragments.
     */
    private fun MainActivity.tabFragments() = supportFragmentManager.fragments.filter { it.id == R.id.fl_container }

    /**
     * The step count is the label's whole text, read as an integer.
     */
    private fun MainActivity.stepCount() = findViewById<TextView>(R.id.tv_step_count).text.toString().toInt()

    @Test
    fun startsOnNewsAndEachTabShowsItsFragmentAddedOnce() {
        val main = launch()
        val buttons = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)
        // The first entry is the starting tab and is not clicked (i == 0). Going back to News and
        // Home at the end, with four fragments counted after the loop, shows that a revisited tab
        // is reused and not added again.
        val order = listOf(R.id.ll_three to NewsFragment::class, R.id.ll_one to HomeFragment::class,
            R.id.ll_two to MineFragment::class, R.id.ll_four to BaiduContentFragment::class,
            R.id.ll_three to NewsFragment::class, R.id.ll_one to HomeFragment::class)
        for ((i, step) in order.withIndex()) {
            val (button, kind) = step
            if (i > 0) main.findViewById<View>(button).performClick()
            idle()
            assertEquals(kind, main.tabFragments().single { !it.isHidden }::class)
            // Exactly one bottom button is selected, and it is the one for the shown tab.
            assertEquals(listOf(button), buttons.filter { main.findViewById<View>(it).isSelected })
        }
        assertEquals(4, main.tabFragments().size)
    }

    @Test
    fun aRecreatedActivityShowsOneTabAtATime() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        for (tab in listOf(R.id.ll_one, R.id.ll_four)) {
            controller.get().findViewById<View>(tab).performClick()
            idle()
        }
        // Recreated after visiting Home and then Content. Afterwards News is the only visible tab
        // fragment, not a fragment left over from before.
        controller.recreate()
        idle()
        val main = controller.get()
        assertEquals(NewsFragment::class, main.tabFragments().single { !it.isHidden }::class)
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
        assertEquals(BaiduContentFragment::class, main.tabFragments().single { !it.isHidden }::class)
        assertEquals(24, main.findViewById<TabLayout>(R.id.tab).tabCount)
        // The content tab rebuilds its channels and pager after recreation.
        assertTrue(main.findViewById<ViewPager>(R.id.pager).childCount > 0)
        // the pages of the tabs that were dropped went with them
        assertTrue(main.supportFragmentManager.fragments.none { it is NoteListFragment || it is NewsListFragment })
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = launch()
        // The first back press only shows the toast. A second press right after it finishes the
        // activity.
        main.onBackPressed()
        assertTrue(ShadowToast.showedToast("请再按一次退出程序"))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun newsArticlesOpenTextActivityWithTheirArticle() {
        val main = launch()
        // Each of the three news links must start TextActivity. The article text is read from the
        // activity that the intent builds.
        val articles = listOf(R.id.tv_01, R.id.tv_02, R.id.tv_03).map {
            main.findViewById<TextView>(it).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(TextActivity::class.java.name, intent.component!!.className)
            Robolectric.buildActivity(TextActivity::class.java, intent).setup().get()
                .findViewById<TextView>(R.id.tv_content).text.toString()
        }
        // All three articles must be non-empty and different from one another.
        assertEquals(3, articles.filter { it.isNotEmpty() }.toSet().size)
    }

    @Test
    fun stepCountStartsAfreshOnANewDayAndGrowsOnEachVisitThatDay() {
        // The stored time is two days back, so this launch counts as a new day. The first count is
        // 2000..2500 and does not continue from the stored 9000, and each later launch that day
        // adds 50..100.
        MmkvUtil.set("time", System.currentTimeMillis() - 2 * 86_400_000L)
        MmkvUtil.set("step", 9000)
        val first = launch().stepCount()
        assertTrue(first in 2000..2500)
        val second = launch().stepCount()
        assertTrue(second - first in 50..100)
        assertTrue(launch().stepCount() - second in 50..100)
    }

    @Test
    fun contentTabShowsTwentyFourChannelsAndEachPageOpens() {
        val main = launch()
        main.findViewById<View>(R.id.ll_four).performClick()
        idle()
        val tabs = main.findViewById<TabLayout>(R.id.tab)
        val pager = main.findViewById<ViewPager>(R.id.pager)
        val accent = ContextCompat.getColor(main, R.color.colorAccent)
        fun label(i: Int) = tabs.getTabAt(i)!!.customView as TextView
        assertEquals(24, tabs.tabCount)
        assertEquals("推荐", label(0).text)
        assertEquals(accent, label(0).currentTextColor)
        // textSize is in pixels, so the selected label's 18dp is converted with the screen's
        // display metrics before comparing.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, main.resources.displayMetrics), label(0).textSize)
        assertEquals(Color.GRAY, label(1).currentTextColor)
        // Selecting each later tab must move the pager to the same index, give the new label the
        // accent colour and turn the previous label gray.
        for (i in 1 until 24) {
            tabs.getTabAt(i)!!.select()
            idle()
            assertEquals(i, pager.currentItem)
            assertEquals(accent, label(i).currentTextColor)
            assertEquals(ContextCompat.getColor(main, R.color.gray), label(i - 1).currentTextColor)
            // Finds the one content tab fragment, then the channel page among its children whose
            // title matches the selected label. That page must be resumed and have a view.
            val page = main.tabFragments().filterIsInstance<BaiduContentFragment>().single()
                .childFragmentManager.fragments.filterIsInstance<NewsListFragment>()
                .single { it.title == label(i).text }
            assertTrue(page.isResumed)
            assertNotNull(page.view)
        }
    }
}
