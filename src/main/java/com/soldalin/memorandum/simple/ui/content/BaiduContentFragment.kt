/*
 * Builds a tabbed pager of NewsListFragment pages inside this fragment. initView fills the
 * fragments list with one page per numeric type and title, hands that list to MyAapter, and binds
 * the pager to the TabLayout. Each tab's default view is replaced by a TextView from loaTabView. A
 * selection listener then restyles those TextViews: accent, larger and bold when selected, and
 * gray, smaller and normal when not. List order sets both page order and tab order, and each tab
 * label comes from its page's title through getPageTitle.
 */
package com.soldalin.memorandum.simple.ui.content

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.yx.step.pingan.R

import kotlinx.android.synthetic.main.fragment_baidu_content.*

class BaiduContentFragment  : BaseFragment(){

    override fun setLayoutResId(): Int {
        return R.layout.fragment_baidu_content
    }

    // Assigned in initView and null until then, so the !! in the tab loop relies on the assignment
    // just above it.
    var aapter: MyAapter? = null
    // This same list object is passed into MyAapter, so adding to it or clearing it changes what
    // the adapter reports as its pages.
    var fragments: MutableList<NewsListFragment> = ArrayList()

    override fun initData() {

    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity!!, tab)

        // Tab order follows list order, and each title becomes its tab label through getPageTitle.
        // newInstance never returns null, so the !! cannot throw here. A recreated view starts
        // from an empty list.
        fragments.clear()
        fragments.add(NewsListFragment.newInstance(activity!!, 1022, "推荐")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1001, "娱乐")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1057, "视频")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1081, "热讯")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1043, "健康")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1012, "军事")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1042, "母婴")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1035, "生活")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1040, "游戏")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1007, "汽车")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1006, "财经")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1013, "科技")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1021, "热点")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1068, "图集")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1025, "搞笑")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1002, "体育")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1009, "时尚")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1034, "女人")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1047, "看点")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1055, "动漫")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1062, "小品")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1036, "文化")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1005, "手机")!!)
        fragments.add(NewsListFragment.newInstance(activity!!, 1008, "房产")!!)
        // childFragmentManager makes the pages children of this fragment rather than of the
        // activity.
        aapter = MyAapter(activity!!, childFragmentManager, fragments);
        pager.adapter = aapter;

        // Creates one tab per adapter page, labelled through getPageTitle, so it must come after
        // the adapter is set.
        tab.setupWithViewPager(pager)
        val count: Int = tab.getTabCount()
        for (i in 0 until count) {
            // The TextView from loaTabView replaces the default tab view, so the listener's
            // TextView checks below find a view to restyle.
            val tabAt: TabLayout.Tab? = tab.getTabAt(i)!!
            tabAt?.customView = aapter!!.loaTabView(i, tab)
        }

        // 默认选择第一个
        val firstTab: TabLayout.Tab? = tab.getTabAt(0)
        val firstTextView =  firstTab?.customView
        // The pager starts at page 0, so that tab is already selected before the listener is added
        // and gets no onTabSelected call. The selected style is applied to it by hand here.
        if (firstTextView is TextView) {
            firstTextView.setTextColor(resources.getColor(R.color.colorAccent))
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            firstTextView.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD))
        }

        // Selected tabs get the accent colour, 18dp and bold, and unselected tabs get gray, 15dp
        // and normal weight. A tab whose custom view is not a TextView is left as it is.
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val firstTextView =  tab?.customView
                if (firstTextView is TextView) {
                    firstTextView.setTextColor(resources.getColor(R.color.colorAccent))
                    firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    firstTextView.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val firstTextView =  tab?.customView
                if (firstTextView is TextView) {
                    firstTextView.setTextColor(resources.getColor(R.color.gray))
                    firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    firstTextView.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL))
                }
            }

            // Reselecting keeps the current style, so nothing is done.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    // Serves the pre-built fragments by index and does not create new ones in getItem. Count,
    // pages and titles all come from the same list.
    class MyAapter(
        var mContext: Context,
        fm: FragmentManager,
        var fragments: List<NewsListFragment>
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Returns the page's title, which can be null because the field is nullable.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return fragments[position].title
        }

        /**
         * Builds a new centered TextView with the page title in the unselected look (gray, 15sp,
         * normal weight), which the selection listener later changes.
         */
        fun loaTabView(position: Int, group: ViewGroup?): TextView? {
            val textView = TextView(mContext)
            textView.gravity = Gravity.CENTER
            textView.text = this.getPageTitle(position)
            textView.setTextColor(Color.GRAY)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textView.typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL)
            return textView
        }

    }
}
