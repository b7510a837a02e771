/*
 * Shows a home screen that pages note lists by category in a ViewPager2 with matching tabs, where
 * page 0 always holds a null entry titled 全部. initData asks the view model for categories and, on
 * first run only, saves a sample note. Each emission of categoryList goes through setList, which
 * prepends the null entry and resets the adapter. Buttons open the new-note, category, search and
 * calendar screens, passing the current page's category where needed. When the category screen
 * returns a selection, categories are queried again and the pager moves to that category once it
 * is found in the list.
 */
package com.soldalin.memorandum.simple.ui.home

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.base.BaseVMFragment
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.LogUtils
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeFragment : BaseVMFragment<NoteViewModel>() {
    /**
     * Category to reselect after a reload; it is set from the category screen's result and checked
     * each time categoryList emits.
     */
    var chooseCategory: NoteCategoryBean? = null
    private var noteBean: NoteDetailsBean?=null
    /**
     * Returns null on the first page; throws if initView has not yet created the adapter.
     */
    private fun getCategory(): NoteCategoryBean? {
        return adapter!!.getItem(view_pager.currentItem)
    }

    override fun initData() {

        mViewModel.queryCategoryList()
        // The flag defaults to true and is written false before the sample note is saved, so later
        // runs skip the sample.
        val first = SPUtils.getInstance().getBoolean("isFirst",true)

        if (first) {
            SPUtils.getInstance().put("isFirst", false)
            saveNote()
        }
    }

    var adapter: CategoryAdapter? = null
    override fun initView() {
        LogUtils.e("initViewinitViewinitViewinitView")
        adapter = CategoryAdapter(this)
        view_pager.adapter = adapter
        // A null or empty name gives 全部; otherwise the tab shows the name plus the count in
        // brackets unless the count is 0. For example, a category named Work with a count of 3
        // shows Work(3).
        TabLayoutMediator(tab_category, view_pager) { tab, position ->
            tab.text = if (adapter!!.getItem(position)?.name.isNullOrEmpty()) {
                "全部"
            } else {
                "${adapter!!.getItem(position)?.name}${
                    if (adapter!!.getItem(position)?.nameCount != 0) {
                        "(${adapter!!.getItem(position)?.nameCount})"
                    } else {
                        ""
                    }
                }"
            }
        }.attach()

        RxUtils.doubleClick(iv_new_note, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The category is null when the first page is showing.
                startActivity<NewNoteActivity>("EXTRA_CATEGORY" to getCategory())
            }
        })
        RxUtils.doubleClick(iv_category_menu, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The result comes back to onActivityResult under REQ_CATEGORY.
                startActivityForResult<NoteCategoryActivity>(
                    REQ_CATEGORY,
                    "EXTRA_CATEGORY" to getCategory()
                )
            }
        })
        RxUtils.doubleClick(tv_search, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<SearchNoteActivity>()
            }
        })


        RxUtils.doubleClick(iv_calendar, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<CalendarActivity>()
            }
        })

    }

    private fun saveNote() {
        // Builds a note from the current time and 1L, titles it 示例, and saves it through the view
        // model.
        noteBean = NoteDetailsBean(System.currentTimeMillis(), 1L)
        noteBean?.title="示例"
        mViewModel.saveNote(noteBean!!)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data triggers a reload.
        if (requestCode == REQ_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            mViewModel.queryCategoryList()
            adapter!!.notifyDataSetChanged()
            // Kept so the observer can reselect this category when the new list arrives; the
            // lookup below uses the current list and does nothing when it returns -1.
            chooseCategory = data?.getParcelableExtra("RESULT_DATA_SELECTED")
            adapter!!.getItemPosition(data?.getParcelableExtra("RESULT_DATA_SELECTED"))
                // 如果找到了位置，设置默认选中的分类
                .takeIf { it > -1 }?.apply {
                    view_pager.setCurrentItem(this)
                }
        }
    }

     override fun startObserve() {
        mViewModel.categoryList.observe(viewLifecycleOwner, Observer {
            // The list is copied to a mutable one because setList inserts the null entry at index
            // 0, which shifts every category one page to the right.
            val list: MutableList<NoteCategoryBean?> = it.toMutableList()

            setList(list)
            // 如果选中了分类，逻辑
            if (chooseCategory != null) {
                // 设置当前选中的分类索引
                adapter!!.getItemPosition(chooseCategory)
                    // 如果找到了位置，设置默认选中的分类
                    .takeIf { it > -1 }?.apply {
                        view_pager.setCurrentItem(this)
                    }
            }
        })
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }
    private fun setList(list: MutableList<NoteCategoryBean?>) {
        // Page 0 gets a null category, which its tab shows as 全部.
        list.add(0, null)
        adapter!!.setList(list)
    }
    class CategoryAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Replaced only through setList, which also notifies the pager.
         */
        var categoryList: List<NoteCategoryBean?> = emptyList()
            private set

        override fun createFragment(position: Int) =
            NoteListFragment.newInstance(categoryList[position])


        override fun getItemCount() = categoryList.size
        fun getItem(i: Int) = categoryList[i]

        fun setList(list: MutableList<NoteCategoryBean?>) {
            categoryList = list
            notifyDataSetChanged()
        }

        /**
         * Returns -1 when the bean is absent; callers filter that out.
         */
        fun getItemPosition(bean: NoteCategoryBean?): Int {
            return categoryList.indexOf(bean)
        }

        /**
         * The id is derived from the bean's hashCode, or 0 for the null entry, so
         * FragmentStateAdapter can match pages to their fragments after the list is replaced.
         */
        override fun getItemId(position: Int): Long {
            return categoryList[position]?.hashCode()?.toLong()?:0
        }

        // With ids of its own, the adapter must say which ids are still in the list.
        override fun containsItem(itemId: Long) = categoryList.indices.any { getItemId(it) == itemId }
    }

    override fun initVM(): NoteViewModel {
        return getViewModel<NoteViewModel>()
    }


    companion object {
        /**
         * Matched in onActivityResult to recognise the category screen's result.
         */
        const val REQ_CATEGORY = 2991
    }
}
