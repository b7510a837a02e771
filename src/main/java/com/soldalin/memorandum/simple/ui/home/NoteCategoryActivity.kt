/*
 * Shows the note categories in a list where the user can pick one, add a custom one, delete one or
 * reorder them by dragging in edit mode, and hands the outcome back to the calling screen.
 * initData asks the view model for the categories and initView asks it for the notes. The view
 * model answers through LiveData observers in startObserve, which fill the adapter and the shared
 * noteCategoryIds list that convert reads for per-category note counts. Adding and deleting go
 * through the view model, and their observers reload the category list. Every way of leaving the
 * screen (tapping a row or "all", the back icon, the back key) calls setResult first, so the
 * caller always gets the current list and selection.
 */
package com.soldalin.memorandum.simple.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.CategoryAddDialog
import app.ui.dialog.showAlertDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.bean.CategoryType
import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R as AppR
import java.util.ArrayList
import java.util.Collections
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteCategoryActivity : BaseVMActivity<NoteViewModel>() {

    companion object {
        val TAG = NoteCategoryActivity::class.java.simpleName
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val RESULT_DATA_SELECTED = "RESULT_DATA_SELECTED"
        const val RESULT_DATA_LIST = "RESULT_DATA_LIST"
    }

    /**
     * Names of the loaded categories, rebuilt on each category reload and used only to count how
     * many categories already share a name when a new one is added.
     */
    var categoryNameList: MutableList<String> = mutableListOf()

    /**
     * One entry per loaded note, duplicates kept on purpose: convert counts how often a category
     * id occurs here to show that category's note count.
     */
    private var noteCategoryIds: MutableList<Long> = mutableListOf()

    private lateinit var adapter: CategoryAdapter

    override fun setLayoutId(): Int {
        return AppR.layout.activity_note_category
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ll_title))

        mViewModel.queryNoteList(null)

        adapter = CategoryAdapter()

        // A null extra means nothing specific is selected, which this screen treats as the "all"
        // row being selected.
        val category = intent.getParcelableExtra<NoteCategoryBean>(EXTRA_CATEGORY)
        adapter.selectCategory = category

        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
                //拖拽中的操作
                val moveBean = adapter.getItem(to)
                // Each step of a drag writes one pair: for a step from 2 to 3 the item now at 3
                // gets sortValue 3 and the one at 2 gets 2, so a long drag saves many small swaps
                // rather than one final order.
                val targetBean = adapter.getItem(from)
                moveBean.sortValue = to
                targetBean.sortValue = from
                mViewModel.updateCategorySort(moveBean, targetBean)
                Log.d(TAG, "${adapter.data}")
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            }

        })

        adapter.addChildClickViewIds(AppR.id.iv_delete)
        adapter.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            showAlertDialog {
                setContent("是否确认删除栏目及该栏目下所有便签?")
                setCancelable(true)
                setPositiveAction {
                    // The item is read once, before anything changes the list: removal shifts the
                    // positions, and the delete observer reloads the list from the view model.
                    val item = adapter.getItem(position)
                    mViewModel.deleteCategory(item)
                    adapter.remove(item)
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_category).adapter = adapter
        // The check mark on the fixed "all" row is shown only when the caller passed no category.
        findViewById<ImageView>(R.id.iv_all_selected).visibility =
            if (category != null) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.layout_category_all).setOnClickListener {
            // -1 is the marker for the "all" row; onItemClick turns it into a null selection.
            onItemClick(-1)
        }
        findViewById<LinearLayout>(R.id.layout_category_add).setOnClickListener {
            val dialog = CategoryAddDialog(this)
            dialog.listener = {
                if (it.isNotEmpty()) {
                    // nameCount records how many categories already carry this name, so a second
                    // "Work" is stored with nameCount 1 and convert shows it as "Work(1)".
                    var itemCount = Collections.frequency(categoryNameList, it)
                    if (itemCount < 1) itemCount = 0
                    mViewModel.addCategory(
                        NoteCategoryBean(
                            type = CategoryType.CUSTOM,
                            name = it,
                            nameCount = itemCount
                        )
                    )
                } else {
                    // An empty name adds nothing; only a toast is shown.
                    ToastUtils.showLong("请输入分类名称")
                }
            }
            dialog.show()
        }
        findViewById<TextView>(R.id.tv_action).setOnClickListener {
            toggleMode()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            setResult()
            finish()
        }
    }

    /**
     * Flips edit mode. The adapter setter redraws every row, the action label and colour follow
     * the mode, and dragging is allowed only while editing.
     */
    private fun toggleMode() {
        adapter.isEditMode = !adapter.isEditMode
        findViewById<TextView>(R.id.tv_action).text = if (adapter.isEditMode) "完成" else "编辑"
        findViewById<TextView>(R.id.tv_action).setTextColor(
            Color.parseColor(
                if (adapter.isEditMode)
                    "#888888"
                else
                    "#5B5DF6"
            )
        )
        adapter.draggableModule.isDragEnabled = adapter.isEditMode
    }

    private fun onItemClick(position: Int) {
        // In edit mode a tap never selects or leaves the screen; it only shows a hint that a long
        // press moves the row.
        if (adapter.isEditMode) {
            ToastUtils.showLong("编辑状态长按可移动")
            return
        }
        val item = if (position > -1) adapter.getItem(position)
        else null
        adapter.selectCategory = item
        setResult()
        finish()
    }

    override fun onBackPressed() {
        setResult()
        super.onBackPressed()
    }

    private fun setResult() {
        val intent = Intent().apply {
            // The adapter list is copied into a new ArrayList, so the caller receives the order
            // and deletions as they stand when the screen closes.
            putParcelableArrayListExtra(RESULT_DATA_LIST, ArrayList(adapter.data))
            putExtra(RESULT_DATA_SELECTED, adapter.selectCategory)
        }
        setResult(Activity.RESULT_OK, intent)
    }

    override fun startObserve() {
        // Replaces the whole adapter list and rebuilds the name list from it, so both stay in step
        // after each add or delete reload.
        mViewModel.categoryList.observe(this) {
            adapter.setList(it)
            categoryNameList.clear()
            it.forEach { item ->
                categoryNameList.add(item.name)
            }
        }
        mViewModel.addedCategory.observe(this) {
            mViewModel.queryCategoryList()
        }
        mViewModel.deletedCategory.observe(this) {
            mViewModel.queryCategoryList()
        }
        // Collects the category id of every note so each category can show its note count
        mViewModel.noteList.observe(this) { list ->
            noteCategoryIds.clear()
            list.forEach {
                noteCategoryIds.add(it.categoryId)
            }
            // The categories may have arrived first: their rows are drawn again with the counts.
            adapter.notifyDataSetChanged()
            // The "all" label is rewritten only when at least one note exists; with zero notes the
            // layout's own text stays.
            if (noteCategoryIds.size > 0) {
                findViewById<TextView>(R.id.tv_all).text = "全部(${noteCategoryIds.size})"
            }
        }
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun initData() {
        mViewModel.queryCategoryList()
    }

    inner class CategoryAdapter : BaseQuickAdapter<NoteCategoryBean, BaseViewHolder>(
        AppR.layout.item_note_category
    ), DraggableModule {

        /**
         * Changing the mode redraws every row, because the delete and selected icons both depend
         * on it.
         */
        var isEditMode = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Redraws only the previously selected row and the newly selected one. getItemPosition
         * gives -1 for null or for a bean that is not in the list, and such rows are skipped.
         */
        var selectCategory: NoteCategoryBean? = null
            set(value) {
                val oldCategory = field
                field = value
                val oldIndex = getItemPosition(oldCategory)
                if (oldIndex != -1)
                    notifyItemChanged(oldIndex)
                val index = getItemPosition(value)
                if (index != -1)
                    notifyItemChanged(index)
            }

        /**
         * Builds the label from up to two suffixes: the duplicate-name number, then the note
         * count. A category "A" with nameCount 1 and three notes in noteCategoryIds shows
         * "A(1)(3)", and one with neither shows just "A".
         */
        override fun convert(holder: BaseViewHolder, item: NoteCategoryBean) {
            var name = item.name
            if (item.nameCount != 0) {
                name = "$name(${item.nameCount})"
            }
            var currentCount = 0
            noteCategoryIds.forEach {
                if (it == item.id) currentCount++
            }
            holder.setText(AppR.id.tv_name, if (currentCount > 0) "$name(${currentCount})" else name)
            // The delete icon appears only in edit mode and only on CUSTOM categories, so the
            // other types cannot be deleted from this list.
            holder.setVisible(
                AppR.id.iv_delete, isEditMode && item.type == CategoryType.CUSTOM
            )
            // The selection mark uses == (equals) against selectCategory, and it is hidden while
            // editing.
            holder.setVisible(
                AppR.id.iv_selected, !isEditMode && item == selectCategory
            )
            // The "isNight" preference, false when unset, picks between the two sets of background
            // and text colour resources.
            if (!SPUtils.getInstance().getBoolean("isNight", false)) {
                holder.setBackgroundResource(AppR.id.rl_bg,AppR.drawable.shape_ffffff_2a2a2a_4_white)
                holder.setTextColor(AppR.id.tv_name, context.resources.getColor(AppR.color.d3d3d3_383838_white))
            } else {
                holder.setBackgroundResource(AppR.id.rl_bg,AppR.drawable.shape_ffffff_2a2a2a_4_black)
                holder.setTextColor(AppR.id.tv_name, context.resources.getColor(AppR.color.d3d3d3_383838_black))
            }
        }

    }

}
