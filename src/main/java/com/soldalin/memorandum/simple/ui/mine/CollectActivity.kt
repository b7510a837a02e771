/*
 * Lists the notes that the view model reports as collected, and lets the user open, star, lock or
 * delete them. initView builds the RecyclerView with a NoteAdapter and asks NoteViewModel for the
 * list. startObserve puts each delivered list into the adapter and queries again after every
 * trash, lock or star result, so every change comes back as a fresh list. initData reads the
 * lateinit adapter, so it depends on initView having run first.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.list.NoteAdapter
import app.ui.dialog.showAlertDialog
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.ui.home.setting.PasswordActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.yx.step.pingan.R
import androidx.lifecycle.Observer
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CollectActivity : BaseVMActivity<NoteViewModel>() {
    override fun setLayoutId(): Int = R.layout.activity_collect

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Only ids registered here or in initView reach the listener below, and an id with no
        // branch in the when does nothing.
        collectAapter.addChildClickViewIds(R.id.layout_content, R.id.iv_share, R.id.iv_star, R.id.tv_cancel, R.id.tv_action1, R.id.tv_delete)
        collectAapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.layout_content -> {
                    var bean = collectAapter.getItem(position)
                    // Every branch that acts on a row resets selectedPosition to -1; star is the
                    // only branch that leaves it unchanged.
                    collectAapter.selectedPosition = -1
                    startActivity<NewNoteActivity>("EXTRA_NOTE" to bean)
                }
                R.id.iv_star -> {
                    // Starring does not edit the row directly; the starredNote observer reloads
                    // the whole list afterwards.
                    mViewModel.starNote(collectAapter.getItem(position)!!)
                }

                R.id.tv_cancel -> {
                    collectAapter.selectedPosition = -1
                }
                R.id.tv_action1 -> {
                    var bean = collectAapter.getItem(position)
                    // Locking depends on a stored password; see lockNoteClick.
                    lockNoteClick(bean)
                    collectAapter.selectedPosition = -1
                }
                R.id.tv_delete -> {
                    var bean = collectAapter.getItem(position)
                    // The selection is cleared at once, but the note is recycled only if the user
                    // confirms the dialog.
                    deleteNoteClick(bean)
                    collectAapter.selectedPosition = -1
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_title))


        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_collect).layoutManager = layoutManager
        collectAapter = NoteAdapter()
        findViewById<RecyclerView>(R.id.rv_collect).adapter = collectAapter
        // The adapter shows this view in place of rows while the collected list is empty.
        collectAapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_collect, null))
        // Registers the star and share ids, which initData also registers along with the other row
        // controls.
        collectAapter.addChildClickViewIds(R.id.iv_star, R.id.iv_share)


        // Starts the first load. collectNoteList in startObserve delivers the resulting list to the
        // adapter.
        mViewModel.queryCollectNoteList()
    }

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var collectAapter: NoteAdapter


    /**
     * Every delete, lock and star result triggers queryCollectNoteList, so the list is always
     * reloaded from the view model rather than edited in place.
     */
    override fun startObserve() {
        mViewModel.collectNoteList
                .observe(this, Observer {
                    collectAapter.setList(it)
                })
        mViewModel.trashedNote.observe(this, Observer {
            mViewModel.queryCollectNoteList()
        })

        mViewModel.lockedNote.observe(this, Observer {
            mViewModel.queryCollectNoteList()
        })

        mViewModel.starredNote.observe(this, Observer {
            mViewModel.queryCollectNoteList()
        })
    }


    /**
     * Gets NoteViewModel through Koin's getViewModel.
     */
    override fun initVM(): NoteViewModel =
            getViewModel<NoteViewModel>()

    private fun lockNoteClick(note: NoteDetailsBean) {
        // The stored "pass" preference, empty by default, decides whether locking is allowed.
        val password = SharedPreUtils.getInstance().getParam("pass", "").toString()

        if (!TextUtils.isEmpty(password)) {
            mViewModel.lockNote(note)
            // This redraws with the current data only; the reloaded list arrives later through
            // lockedNote and collectNoteList.
            collectAapter.notifyDataSetChanged()
        } else {
            // With no password set, the note stays unlocked, and the dialog offers to open
            // PasswordActivity to create one.
            showAlertDialog {
                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                setPositiveText("前往设置")
                setNegativeText("确认退出")
                setPositiveAction {
                    startActivity(Intent(this@CollectActivity, PasswordActivity::class.java))
                }
            }
        }

    }

    private fun deleteNoteClick(note: NoteDetailsBean) {
        showAlertDialog {
            setTitle("确认删除")
            setContent("是否删除，删除后可在回收站找回")
            setPositiveText("删除")
            setPositiveAction {
                // recycleNote runs only from the positive button, and its trashedNote result
                // triggers a fresh list query.
                mViewModel.recycleNote(note)
            }
        }


    }


}
