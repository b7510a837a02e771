/*
 * Shows the notes of one category in a swipe-to-refresh list and lets the user open, star, lock,
 * finish or trash each note. The category is kept in the fragment arguments. Every reload goes
 * through refreshData, which asks NoteViewModel for either the full list or one half of the to-do
 * list; the results come back through the LiveData observers set up in startObserve, and those
 * fill the adapter. Day and night backgrounds are applied in onResume from the stored "isNight"
 * flag, and again when a sticky WallMsg event arrives.
 */
package com.soldalin.memorandum.simple.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.bean.WallMsg
import com.soldalin.memorandum.simple.ui.base.BaseVMFragment
import com.soldalin.memorandum.simple.ui.home.setting.PasswordActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R

import kotlinx.android.synthetic.main.fragment_note_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

import app.ui.adapter.list.NoteAdapter
import app.ui.dialog.showAlertDialog

class NoteListFragment : BaseVMFragment<NoteViewModel>() {
    /**
     * Created lazily and held by the fragment rather than the view, so the same adapter is
     * reattached to rv_note when the view is recreated.
     */
    private val adapter: NoteAdapter by lazy {
        NoteAdapter()
    }
    /**
     * Only used for the "待办" category: it is passed to queryBackLogNoteList to choose which half
     * of the list loads, and it decides which toggle gets the solid drawable.
     */
    private var isDone = false//待办未完成
    /**
     * Starts from SPUtils in initView and is updated by onEvent; the toggle click handlers read it
     * to pick white or black drawables for the tab that is not selected.
     */
    private var isNight = false//当前是否是夜间模式
    /**
     * Assigned in initView from the empty-state view; onEvent and onResume dereference it with !!,
     * so both rely on initView having run first.
     */
    var rl: RelativeLayout? = null

    companion object {
        const val ARG_CATEGORY = "ARG_CATEGORY"
        /**
         * A null category is allowed and loads through queryNoteList(null).
         */
        fun newInstance(category: NoteCategoryBean?) =
            NoteListFragment().apply {
                // The category goes in as a Parcelable so getCategory can read it back after the
                // fragment is recreated.
                arguments = Bundle().apply {
                    putParcelable(ARG_CATEGORY, category)
                }
            }
    }

    override fun startObserve() {
        // A full list is sorted newest first by createTime before it is shown, and both refresh
        // indicators are closed so a pull or load gesture never stays spinning.
        mViewModel.noteList.observe(viewLifecycleOwner) { notes ->
            adapter.setList(notes.sortedByDescending { note -> note.createTime })
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
        // A trashed note is removed from the adapter directly instead of reloading the whole list.
        mViewModel.trashedNote.observe(viewLifecycleOwner) { note ->
            adapter.remove(note!!)
        }
        // The row is redrawn at once if it is on screen (-1 means it is not), and then the list is
        // reloaded so that any change in membership or order is picked up.
        mViewModel.starredNote.observe(viewLifecycleOwner) { note ->
            val index = adapter.getItemPosition(note)
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
            refreshData()
        }
        mViewModel.lockedNote.observe(viewLifecycleOwner) { note ->
            val index = adapter.getItemPosition(note)
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
            refreshData()
        }
        // Search results are shown in the order the ViewModel gives them, without the createTime
        // sort used for noteList.
        mViewModel.searchResultList.observe(viewLifecycleOwner) { notes ->
            adapter.setList(notes)
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }


    override fun initData() {
        refreshData()
        // Selecting the unfinished tab gives it the solid drawable and restyles the finished tab
        // to match the current theme, then reloads with isDone = false. The finished tab below
        // does the mirror image.
        tv_no_finish.setOnClickListener {
            tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
            if (isNight) {
                tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_black)
            } else {
                tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_white)
            }
            tv_no_finish.setTextColor(resources.getColor(R.color.color_ffffff))
            tv_finish.setTextColor(resources.getColor(R.color.color_5B5DF6))
            isDone = false
            refreshData()
        }
        tv_finish.setOnClickListener {
            if (isNight) {
                tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_black)
            } else {
                tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_white)
            }
            tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
            tv_no_finish.setTextColor(resources.getColor(R.color.color_5B5DF6))
            tv_finish.setTextColor(resources.getColor(R.color.color_FFFFFF))
            isDone = true
            refreshData()
        }
        // A drag rate of 1 makes the refresh header follow the finger one to one.
        refresh.setDragRate(1f)
        refresh.setOnRefreshListener {
            refreshData()
        }
    }

    override fun initView() {
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        // Only views listed here send clicks to the child click listener below.
        adapter.addChildClickViewIds(
            R.id.layout_content,
            R.id.tv_delete,
            R.id.tv_cancel,
            R.id.tv_action1,
            R.id.iv_star,
            R.id.iv_todo
        )
        // Each action that opens or completes something resets selectedPosition to -1. That closes
        // the row's open action menu, so the menu does not stay open after the dialog or the new
        // screen.
        adapter.setOnItemChildClickListener { _, view, position ->
            val note = adapter.getItem(position)
            when (view.id) {
                R.id.iv_todo -> {
                    doneNoteClick(note)
                }
                R.id.iv_star -> {
                    starNoteClick(note)
                }
                R.id.layout_content -> {
                    adapter.selectedPosition = -1
                    startActivity<NewNoteActivity>(
                        "EXTRA_NOTE" to note,
                        "EXTRA_CATEGORY" to getCategory()
                    )
                }
                R.id.tv_delete -> {
                    deleteNoteClick(note)
                    adapter.selectedPosition = -1
                }
                R.id.tv_action1 -> {
                    // Notes with categoryId 3 cannot be locked; the user gets a toast instead, and
                    // the menu still closes.
                    if (note.categoryId != 3L) {
                        lockNoteClick(note)
                    } else {
                        ToastUtils.showLong("待办备忘录无法设置隐私")
                    }
                    adapter.selectedPosition = -1
                }
                R.id.tv_cancel -> {
                    adapter.selectedPosition = -1
                }
            }
        }
        // The empty-state view is inflated with no parent because the adapter attaches it itself
        // through setEmptyView.
        val noDataView = LayoutInflater.from(activity).inflate(R.layout.no_data_collect, null)
        rl = noDataView.findViewById(R.id.rl)
        // The subscription is sticky, so the last WallMsg can be delivered as soon as this runs.
        // rl is therefore assigned before this line, because onEvent dereferences it.
        EventBus.getDefault().register(this)
        adapter.setEmptyView(noDataView)
        rv_note.adapter = adapter


        // The finished/unfinished toggle is shown only for the category named "待办". A null
        // category counts as any other category.
        if (getCategory() != null) {
            if (getCategory()!!.name == "待办") {
                ll_backlog.visibility = View.VISIBLE
            } else {
                ll_backlog.visibility = View.GONE
            }
        } else {
            ll_backlog.visibility = View.GONE
        }
        refreshData()
    }

    /**
     * Chooses the query by category name. For "待办", getCategory()?.id!! relies on the category
     * being non-null, which the first condition ensures. All other cases, including null, load
     * through queryNoteList.
     */
    private fun refreshData() {
        if (getCategory() != null && getCategory()!!.name == "待办") {
            mViewModel.queryBackLogNoteList(isDone, getCategory()?.id!!)
            ll_backlog.visibility = View.VISIBLE
        } else {
            mViewModel.queryNoteList(getCategory())
            ll_backlog.visibility = View.GONE
        }
    }

    override fun setLayoutResId() = R.layout.fragment_note_list

    /**
     * Reads the arguments on every call, so after setCategory replaces the bundle, the next
     * refreshData loads the new category.
     */
    private fun getCategory(): NoteCategoryBean? {
        return arguments?.getParcelable(ARG_CATEGORY)
    }


    /**
     * The toast appears only when the note is not yet done, but doneNote is called in either
     * state.
     */
    private fun doneNoteClick(note: NoteDetailsBean) {
        if (!note.isDone) {
            ToastUtils.showLong("恭喜你完成了一项待办!")
        }
        mViewModel.doneNote(note)
        adapter.selectedPosition = -1
    }

    private fun starNoteClick(note: NoteDetailsBean) {
        mViewModel.starNote(note)
    }

    private fun lockNoteClick(note: NoteDetailsBean) {
        // 先判断是否设置了隐私密码
        val password = SharedPreUtils.getInstance().getParam("pass", "").toString()
        if (!TextUtils.isEmpty(password)) {
            mViewModel.lockNote(note)
            adapter.notifyDataSetChanged()
        } else {
            activity!!.showAlertDialog {
                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                setPositiveText("前往设置")
                setNegativeText("确认退出")
                setPositiveAction {
                    startActivity(Intent(activity!!, PasswordActivity::class.java))
                }
            }
        }
    }

    private fun deleteNoteClick(note: NoteDetailsBean) {
        // If the fragment is no longer attached to an activity, no dialog is shown and nothing is
        // deleted.
        activity?.let {
            it.showAlertDialog {
                setTitle("确认删除")
                setContent("是否删除，删除后可在回收站找回")
                setPositiveText("删除")
                setPositiveAction {
                    // The note is handed to recycleNote only after the user confirms in the
                    // dialog.
                    mViewModel.recycleNote(note)
                }
            }
        }
    }

    // A page whose view is gone takes no more theme events; initView registers it again.
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it touches views. Message 123 applies the white backgrounds
     * and clears isNight, message 124 applies the black ones and sets it, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(wallMsg: WallMsg) {
        if (wallMsg.msg == 123) {
            adapter.notifyDataSetChanged()
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            isNight = false
            // The toggles are restyled only when the bar is visible for "待办", so the selected tab
            // keeps its solid drawable and only the other tab changes with the theme.
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_white)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_white)
                    }
                }
            }
        } else if (wallMsg.msg == 124) {
            adapter.notifyDataSetChanged()
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            isNight = true
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_black)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_black)
                    }
                }
            }
        }
    }

    override fun onResume() {
        // Reloads every time the page returns to the foreground, for example after editing a note
        // or setting a password in another screen.
        super.onResume()
        refreshData()
        // The theme is read from SPUtils here rather than from isNight, and isNight itself is not
        // updated. The click handlers keep using the value last set by initView or onEvent.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_white)
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_white)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_white)
                    }
                }
            }
        } else {
            cl_layout.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            rl!!.setBackgroundResource(R.drawable.f5f5f5_000000_black)
            if (ll_backlog.visibility == View.VISIBLE && getCategory() != null) {
                if (getCategory()?.name == "待办") {
                    if (isDone) {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom_black)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top)
                    } else {
                        tv_no_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_left_bom)
                        tv_finish.setBackgroundResource(R.drawable.shape_4cb75a_4_right_top_black)
                    }
                }
            }
        }
    }

    /**
     * Only replaces the arguments and does not reload. The new category takes effect at the next
     * refreshData, for example in onResume.
     */
    fun setCategory(category: NoteCategoryBean) {
        val newCategoryBundle = Bundle()
        newCategoryBundle.putParcelable(ARG_CATEGORY, category)
        arguments = newCategoryBundle
    }

}
