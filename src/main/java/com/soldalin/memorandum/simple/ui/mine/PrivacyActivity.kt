/*
 * Shows the user's locked notes in a vertical list and lets each item be opened, starred, unlocked
 * or moved to the recycle bin. initView builds the adapter and asks for locked notes. startObserve
 * pushes each lockedNoteList value into the adapter, and every result from lockedNote, trashedNote
 * or starredNote triggers queryAllLock again, so any change reloads the whole list. onResume
 * queries once more so edits made in NewNoteActivity show on return.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.list.NoteAdapter
import app.ui.dialog.showAlertDialog
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * describe 私密笔记界面
 */
class PrivacyActivity: BaseVMActivity<NoteViewModel>() {
    /**
     * Set in initView and dereferenced with !! everywhere else, so initView must run before
     * initData or any observer fires.
     */
    var privacyAapter : NoteAdapter? = null

    override fun setLayoutId(): Int {
       return R.layout.activity_privacy
    }

    override fun initVM(): NoteViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_privacy.layoutManager = linearLayoutManager
        privacyAapter = NoteAdapter()
        rv_privacy.adapter = privacyAapter
        // This view is shown in place of rows while the list holds no notes, which takes effect
        // once isUseEmpty is true.
        privacyAapter!!.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_collect, null))
        privacyAapter!!.isUseEmpty = true
        privacyAapter!!.setUpdateMode(true)
        privacyAapter!!.addChildClickViewIds(R.id.iv_star, R.id.iv_share)

        //加载数据
        mViewModel.queryAllLock()
    }

    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }

        // 注册子view点击事件
        privacyAapter!!.addChildClickViewIds(R.id.layout_content, R.id.iv_star, R.id.tv_cancel,R.id.tv_action1, R.id.tv_delete)
        // The note is read once from the clicked position, so every branch acts on that same item.
        privacyAapter!!.setOnItemChildClickListener { adapter, view, position ->
            val noteBean = privacyAapter!!.getItem(position)
            when (view.id) {
                R.id.layout_content -> {
                    // 点击跳转编辑界面
                    privacyAapter!!.selectedPosition = -1
                    startActivity<NewNoteActivity>(Pair("EXTRA_NOTE", noteBean))
                }
                R.id.iv_star -> {
                    // 点击收藏图标执行的操作
                    this.mViewModel.starNote(privacyAapter!!.getItem(position))
                }
                R.id.tv_cancel -> {
                    // 点击取消选择图标执行的操作
                    privacyAapter!!.selectedPosition = -1
                }
                R.id.tv_action1 -> {
                    // 点击取消私密执行的操作 --> 解锁
                    unlockNoteClick((noteBean))
                    // Clearing selectedPosition with -1 drops the item's selected state after the
                    // action.
                    privacyAapter!!.selectedPosition = -1
                }
                R.id.tv_delete -> {
                    // 点击删除执行的操作
                    deleteNoteClick(noteBean)
                    privacyAapter!!.selectedPosition = -1
                }
                else -> {}
            }

        }
    }

    // 取消私密
    private fun unlockNoteClick(noteBean: NoteDetailsBean) {
        // lockNote is the call this screen uses to drop the private mark; the lockedNote observer
        // then reloads the list without that note.
        mViewModel.lockNote(noteBean)
        // Redraws the current rows at once, before the re-query's new list arrives.
        privacyAapter!!.notifyDataSetChanged()
        ToastUtils.showLong("解锁成功，首页下拉刷新查看")
    }
    // 删除
    private fun deleteNoteClick(noteBean: NoteDetailsBean) {
        showAlertDialog {
            setTitle("确认删除")
            setContent("是否删除，删除后可在回收站找回")
            setPositiveText("删除")
            setPositiveAction {
                // Runs only on confirmation; both calls emit results that each trigger
                // queryAllLock, so the list can reload twice.
                mViewModel.lockNote(noteBean)
                mViewModel.recycleNote(noteBean)
            }
        }
    }

    override fun startObserve() {
        // Each emission replaces the adapter's entire list via setList.
        mViewModel.lockedNoteList.observe(this, Observer { notes ->
            privacyAapter!!.setList(notes)
        })

        mViewModel.lockedNote.observe(this, Observer {result ->
            mViewModel.queryAllLock()
        })

        mViewModel.trashedNote.observe(this, Observer { result ->
            mViewModel.queryAllLock()
        })

        mViewModel.starredNote.observe(this, Observer { result ->
            mViewModel.queryAllLock()
        })
    }

    /**
     * Re-queries on every return to the screen, including the first start after initView already
     * queried.
     */
    override fun onResume() {
        super.onResume()
        //加载数据
        mViewModel.queryAllLock()
    }
}
