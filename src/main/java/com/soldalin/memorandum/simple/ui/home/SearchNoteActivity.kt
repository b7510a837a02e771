/*
 * Runs a keyword search over notes and keeps a comma-separated history of past keywords. Typing
 * switches the single top button between cancel and search labels, and the label itself decides
 * whether a tap closes the screen or searches. toSearch stores the keyword in MMKV under
 * search_history, rebuilds the tag list through getSearchHistory, remembers the keyword in
 * searchName and asks NoteViewModel for matches. The LiveData observers in startObserve then
 * refill or patch the result list. Row actions go through the view model, and lock and star
 * results trigger a fresh query with the stored or current keyword.
 */
package com.soldalin.memorandum.simple.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.list.BaseDialog as HistoryTagAdapter
import app.ui.adapter.list.NoteAdapter
import app.ui.dialog.showAlertDialog
import app.ui.ext.hideKeyboard
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.ui.home.setting.PasswordActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.MmkvUtil
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.view.FlowBoxLayoutMaxLines
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_search_note.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 搜索备忘录
 */
class SearchNoteActivity : BaseVMActivity<NoteViewModel>() {

    /**
     * Holds the last list delivered by searchResultList and is replaced on each delivery.
     */
    var noteDetails: MutableList<NoteDetailsBean> = ArrayList()
    var noteAdapter: NoteAdapter? = null
    /**
     * Keyword of the latest search, set by toSearch or by a history-tag tap; it must be set before
     * a lockedNote result arrives, because that observer reads it with !!.
     */
    var searchName: String? = null
    /**
     * Parsed form of the stored history string, newest first; it stays null until a non-empty
     * history has been read.
     */
    var keyWordHistoryList: MutableList<String>? = null
    var layoutManager: FlowBoxLayoutMaxLines? = null
    var historyTagAdapter: HistoryTagAdapter? = null


    override fun initVM(): NoteViewModel {
        return getViewModel<NoteViewModel>()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_search_note
    }

    /**
     * getSearchHistory dereferences historyTagAdapter with !!, so this must run after initView has
     * created it.
     */
    override fun initData() {
        getSearchHistory()

        RxUtils.doubleClick(tv_cancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The text watcher in initView sets this label to 取消 while the field is blank and
                // to 搜索 otherwise, so the same button either closes the screen or runs the search.
                if (tv_cancel.text.toString() == "取消") {
                    finish()
                } else {
                    toSearch(et_search.text.toString().trim())
                }
            }
        })

        // Clearing empties both the field and the stored string, but keyWordHistoryList keeps its
        // old contents in memory; the next toSearch finds the store empty and writes only the new
        // keyword.
        RxUtils.doubleClick(iv_delete_history, object : RxUtils.OnEvent {
            override fun onEventClick() {
                et_search.setText("")
                MmkvUtil.set("search_history", "")
                ly_history.visibility = View.GONE
            }
        })

        // Returning true consumes every editor action, so pressing search on a blank field does
        // nothing.
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            // 当按了搜索之后关闭软键盘 搜索相关处理
            if (actionId == EditorInfo.IME_ACTION_SEARCH && et_search.text.toString().isNotBlank()) {
                toSearch(et_search.text.toString().trim())
            }
            return@OnEditorActionListener true
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, layout_search)

        layoutManager = FlowBoxLayoutMaxLines(this)
        layoutManager!!.flexWrap = FlexWrap.WRAP//是否允许换行
        layoutManager!!.flexDirection = FlexDirection.ROW /*设置主轴排列方式*/
        layoutManager!!.alignItems = AlignItems.STRETCH  /*设置侧轴排列方式*/
        layoutManager!!.justifyContent = JustifyContent.FLEX_START /*设置主轴排列方式*/
        // Caps the history tag flow at five rows.
        layoutManager!!.setMaxLine(5)

        ry_history.layoutManager = layoutManager
        historyTagAdapter = HistoryTagAdapter()
        ry_history.adapter = historyTagAdapter

        // This local shadows the layoutManager field, which keeps the flow manager used by the
        // history list.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        ry_note.layoutManager = layoutManager
        noteAdapter = NoteAdapter()
        // Only these child ids reach the setOnItemChildClickListener handler below.
        noteAdapter!!.addChildClickViewIds(
            R.id.layout_content, R.id.tv_delete,
            R.id.tv_cancel, R.id.tv_action1, R.id.iv_star, R.id.iv_todo
        )
        ry_note.adapter = noteAdapter

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The text is trimmed first, so typing only spaces leaves the label at 取消. A blank
            // field also empties the result list, so stale matches disappear when the keyword is
            // cleared.
            override fun onTextChanged(content: CharSequence?, start: Int, before: Int, count: Int) {
                if (content.toString().trim().isNotEmpty()) {
                    tv_cancel.text = "搜索"
                } else {
                    tv_cancel.text = "取消"
                    noteAdapter!!.setNewInstance(mutableListOf())
                    noteAdapter!!.notifyDataSetChanged()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        noteAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val info = noteAdapter!!.getItem(position)
            when (view.id) {
                R.id.layout_content -> {
                    // The selection is cleared before the editor opens; request code 100 is
                    // matched in onActivityResult.
                    noteAdapter!!.selectedPosition = -1
                    val intent = Intent(
                        this@SearchNoteActivity,
                        NewNoteActivity::class.java
                    )
                    intent.putExtra("EXTRA_NOTE", info)
                    startActivityForResult(intent, 100)
                }
                R.id.tv_delete -> {//删除
                    deleteNoteClick(info)
                }
                R.id.tv_cancel -> {//取消
                    noteAdapter!!.selectedPosition = -1
                }
                R.id.tv_action1 -> {//锁
                    // A note with categoryId 3 gets a toast instead of a lock; in both cases the
                    // selection is cleared afterwards.
                    if (info.categoryId == 3L) {
                        ToastUtils.showLong("待办备忘录无法设置隐私")
                    } else {
                        lockNoteClick(info)
                    }
                    noteAdapter!!.selectedPosition = -1
                }
                R.id.iv_star -> {//星标
                    starNoteClick(info)
                }
                R.id.iv_todo -> {//完成
                    doneNoteClick(info)
                }
            }
        }

        // A tapped tag is queried directly through the view model, bypassing toSearch, so the
        // history order does not change and the keyboard stays open. The field is then filled with
        // the tag and the cursor moved to its end.
        historyTagAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (keyWordHistoryList != null) {
                if (keyWordHistoryList!!.size > 0) {
                    searchName = keyWordHistoryList!![position]
                    mViewModel.querySearchKeyNoteList(keyWordHistoryList!![position])
                    et_search.setText(keyWordHistoryList!![position])
                    et_search.setSelection(et_search.text.toString().length)
                }
            }

        }

        et_search.requestFocus()//获取焦点
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any return from the editor with code 100, whatever its result code, reruns the search
        // for the current field text so that edits show up.
        if (requestCode == 100) {
            toSearch(et_search.text.toString().trim())
        }
    }

    override fun startObserve() {
        mViewModel.searchResultList.observe(this, object : Observer<List<NoteDetailsBean>?> {
            override fun onChanged(t: List<NoteDetailsBean>?) {
                // The cast requires the view model to publish a mutable list, and the adapter then
                // takes that same list instance.
                noteDetails = t as MutableList<NoteDetailsBean>
                noteAdapter!!.setNewInstance(t)
                noteAdapter!!.notifyDataSetChanged()
            }
        })
        mViewModel.lockedNote.observe(this, object : Observer<NoteDetailsBean?> {
            override fun onChanged(t: NoteDetailsBean?) {
                // A lock result re-queries with the remembered keyword instead of patching the
                // list.
                mViewModel.querySearchKeyNoteList(searchName!!)
            }
        })
        mViewModel.trashedNote.observe(this, object : Observer<NoteDetailsBean?> {
            override fun onChanged(t: NoteDetailsBean?) {
                // Removes only the trashed item, without re-querying.
                noteAdapter!!.remove(t!!)
            }
        })
        mViewModel.starredNote.observe(this, object : Observer<NoteDetailsBean?> {
            override fun onChanged(t: NoteDetailsBean?) {
                // Refreshes the starred row in place if it is still listed. It then reruns the
                // search for the current text, which also goes through the history update in
                // toSearch.
                noteAdapter!!.getItemPosition(t)
                    .takeIf { it != -1 }?.let {
                        noteAdapter!!.notifyItemChanged(it)
                    }
                toSearch(et_search.text.toString().trim())
            }
        })
    }

    /**
     * 搜索结果
     */
    fun toSearch(keyWord: String) {
        // History is one comma-joined string, newest first. With nothing stored, the keyword
        // becomes the whole value. Otherwise it is prepended only when absent: stored "b,a" plus
        // keyword "c" gives "c,b,a", while keyword "a" leaves it unchanged. Duplicates are checked
        // against keyWordHistoryList, so the check reflects the last getSearchHistory call.
        if (TextUtils.isEmpty(MmkvUtil.getString("search_history"))) {
            MmkvUtil.set("search_history", keyWord)
        } else {
            if (keyWordHistoryList != null) {
                if (keyWordHistoryList!!.size > 0) {
                    if (!keyWordHistoryList!!.contains(keyWord)) {
                        MmkvUtil.set(
                            "search_history",
                            keyWord + ',' + MmkvUtil.getString("search_history")
                        )
                    }
                }
            }
        }
        // Re-reading storage refreshes the tag list before the query is sent.
        getSearchHistory()
        hideKeyboard(this, et_search)
        searchName = keyWord
        mViewModel.querySearchKeyNoteList(keyWord)
    }

    private fun getSearchHistory() {
        if (!TextUtils.isEmpty(MmkvUtil.getString("search_history"))) {
            val searchHistory = MmkvUtil.getString("search_history")
            // The whole string is trimmed and then split on commas, so "c,b,a" yields three tags,
            // and a keyword that contains a comma becomes several tags.
            keyWordHistoryList = searchHistory.trim().split(",") as MutableList<String>
            if (keyWordHistoryList != null) {
                if (keyWordHistoryList!!.size > 0) {
                    historyTagAdapter!!.setNewInstance(keyWordHistoryList)
                    ly_history.visibility = View.VISIBLE
                } else {
                    ly_history.visibility = View.GONE
                }
            } else {
                ly_history.visibility = View.GONE
            }
        } else {
            ly_history.visibility = View.GONE
        }
    }

    /**
     * 删除备忘录点击事件
     *
     * @param info
     */
    private fun deleteNoteClick(info: NoteDetailsBean) {
        showAlertDialog {
            setTitle("确认删除")
            setContent("是否删除，删除后可在回收站找回")
            setPositiveText("删除")
            setPositiveAction {
                // recycleNote runs only after the dialog is confirmed; the trashedNote observer
                // then removes the row.
                mViewModel.recycleNote(info)
            }
        }
    }

    /**
     * 备忘录上锁点击事件
     *
     * @param info
     */
    private fun lockNoteClick(info: NoteDetailsBean) {
        // The privacy password is read as a string. An empty value offers a route to
        // PasswordActivity instead of locking the note.
        if (!TextUtils.isEmpty(SharedPreUtils.getInstance().getParam("pass", "").toString())) {
            // 存在密码，直接上锁
            //直接刷新
            mViewModel.lockNote(info)
            noteAdapter!!.notifyDataSetChanged()
        } else {
            showAlertDialog {
                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                setPositiveText("前往设置")
                setNegativeText("确认退出")
                setPositiveAction {
                    startActivity(Intent(this@SearchNoteActivity, PasswordActivity::class.java))
                }
            }
        }
    }

    /**
     * 星标点击事件
     *
     * @param info
     */
    private fun starNoteClick(info: NoteDetailsBean) {
        // The result comes back through the starredNote observer, which refreshes the row and the
        // search.
        mViewModel.starNote(info)

    }

    /**
     * 完成点击事件
     *
     * @param info
     */
    private fun doneNoteClick(info: NoteDetailsBean) {
        mViewModel.doneNote(info)
    }

}
