/*
 * Lists trashed notes with per-row revert, delete and cancel controls. Child taps are routed by
 * view id; reverting goes straight to the view model, while permanent deletion first needs a
 * confirmation dialog. initData asks the view model for the trashed notes, and the observers in
 * startObserve either replace the whole list or drop one note.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R
import app.ui.adapter.list.NoteAdapter
import app.ui.dialog.showAlertDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NoteRecycleActivity : BaseVMActivity<NoteViewModel>() {
    private lateinit var adapter: NoteAdapter
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(com.soldalin.memorandum.simple.R.id.rl_title))
        adapter = NoteAdapter()
        adapter.setDeletionMode(true)
        // Only taps on these child ids reach the listener below.
        adapter.addChildClickViewIds(
            R.id.layout_content, R.id.tv_action1,
            R.id.tv_delete, R.id.tv_cancel
        )
        // Every branch resets selectedPosition to -1, so no row stays selected after any action.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.layout_content->{
                    // Tapping the body never opens the note; the toast tells the user to restore
                    // it with a long press first.
                    ToastUtils.showLong("回收站中无法显示具体内容，需长按从回收站还原")
                    adapter.selectedPosition = -1
                }
                R.id.tv_action1 -> {
                    mViewModel.revertNote(adapter.getItem(position))
                    adapter.selectedPosition = -1
                }
                R.id.tv_cancel -> adapter.selectedPosition = -1
                R.id.tv_delete -> {
                    deleteClick(adapter.getItem(position))
                    adapter.selectedPosition = -1
                }
            }
        }

        findViewById<RecyclerView>(com.soldalin.memorandum.simple.R.id.rv_note).adapter = adapter
        // Shown whenever the list from the noteList observer is empty.
        adapter.setEmptyView(R.layout.no_data_collect)
    }

    private fun deleteClick(bean: NoteDetailsBean) {
        //弹窗确认是否删除此便签
        showAlertDialog {
            setContent("便签将会永久删除")
            setPositiveAction {
                // Deletion runs only after the user confirms. The row is removed by the
                // trashedNote observer, not here.
                mViewModel.deleteNote(bean)
            }
        }
    }

    override fun initData() {
        // The result is not returned here; it arrives through noteList, observed in startObserve.
        mViewModel.queryRecycleNoteList()

        findViewById<ImageView>(com.soldalin.memorandum.simple.R.id.iv_back).setOnClickListener { finish() }
    }

    override fun startObserve() {
        mViewModel.noteList.observe(this, Observer {
            // Each emission replaces the whole list.
            adapter.setList(it)
        })
        mViewModel.trashedNote.observe(this, Observer {
            // Removes the emitted note from the adapter, finishing a confirmed deletion.
            adapter.remove(it!!)
        })
    }

    override fun initVM(): NoteViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_note_recycle
}
