package com.soldalin.memorandum.simple.ui.input

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.ext.hideKeyboard
import com.bumptech.glide.Glide
import com.jljz.ok.utils.ToastUtils
import com.soldalin.memorandum.simple.bean.AudioData
import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.receiver.RemindReceiver
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.ui.home.PictureActivity
import com.soldalin.memorandum.simple.util.DateUtil
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.activity_new_note.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.Date

/**
 * 新建/编辑备忘录
 */
class NewNoteActivity : BaseVMActivity<NoteViewModel>() {
    companion object {
        const val RESULT_PICTURE = 58353
        const val REQ_PICTURE = 1
        const val REQ_PAINT = 2
        const val REQ_AUDIO = 3
    }

    private var note: NoteDetailsBean? = null
    private var category: NoteCategoryBean? = null
    private var wallpaper: String? = null
    private var remindTime: Long? = null

    override fun setLayoutId(): Int = R.layout.activity_new_note

    override fun initVM(): NoteViewModel = getViewModel<NoteViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        note = intent.getParcelableExtra("EXTRA_NOTE")
        category = intent.getParcelableExtra("EXTRA_CATEGORY")

        rich_editor.onTextCountListener = { tv_word_count.text = getString(R.string.note_word_count, it) }
        tv_word_count.text = getString(R.string.note_word_count, 0)
        category?.let { rich_editor.setEditText(it.type) }
        note?.let {
            et_title.setText(it.title)
            if (it.content.isNotEmpty()) rich_editor.setEditContent(it.content.toMutableList())
            setWallpaper(it.wallpaper)
            setRemindTime(it.remindTime)
        }
        // Without a category the note's own (or, for a new note, the first) category is looked up.
        if (category == null) mViewModel.queryCategoryList()
    }

    override fun initData() {
        tv_back.setOnClickListener { finish() }
        RxUtils.doubleClick(tv_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                saveNote()
            }
        })
        tv_picture.setOnClickListener {
            withStorage(Manifest.permission.READ_MEDIA_IMAGES) { startActivityForResult(Intent(this, PictureActivity::class.java), REQ_PICTURE) }
        }
        tv_paint.setOnClickListener { startActivityForResult(Intent(this, PaintActivity::class.java), REQ_PAINT) }
        tv_audio.setOnClickListener {
            withStorage(Manifest.permission.READ_MEDIA_AUDIO) { startActivityForResult(Intent(this, ChooseAudioActivity::class.java), REQ_AUDIO) }
        }
        // The listeners are set outside apply {}: inside it the synthetic views would be the fragment's.
        tv_font.setOnClickListener {
            val editData = rich_editor.getFocusEditData()
            val fragment = NoteFuncFontFragment.newInstance(editData.textColor, editData.textSize)
            fragment.onColorSelectedListener = { rich_editor.setTextColor(it) }
            fragment.onTextSizeListener = { rich_editor.setTextSize(it) }
            toggleFunc("font", fragment)
        }
        tv_skin.setOnClickListener {
            val fragment = NoteFuncSkinFragment.newInstance()
            fragment.onSkinSelectorListener = { setWallpaper(it) }
            toggleFunc("skin", fragment)
        }
        tv_remind.setOnClickListener {
            val fragment = NoteRemindFragment.newInstance()
            fragment.onTimeSelectListener = {
                setRemindTime(it.time)
                toggleFunc("remind", fragment)
            }
            toggleFunc("remind", fragment)
        }
    }

    override fun startObserve() {
        mViewModel.categoryList.observe(this, Observer { list ->
            category = list.firstOrNull { it.id == note?.categoryId } ?: list.firstOrNull()
            if (note == null) category?.let { rich_editor.setEditText(it.type) }
        })
        mViewModel.saveSuccess.observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /** Shows the tool panel, or closes it when the same tool is tapped again. */
    private fun toggleFunc(tag: String, fragment: Fragment) {
        val current = supportFragmentManager.findFragmentById(R.id.fl_func)
        val transaction = supportFragmentManager.beginTransaction()
        if (current != null && current.tag == tag) {
            transaction.remove(current)
            fl_func.visibility = View.GONE
        } else {
            hideKeyboard(this, rich_editor)
            transaction.replace(R.id.fl_func, fragment, tag)
            fl_func.visibility = View.VISIBLE
        }
        transaction.commit()
    }

    @SuppressLint("CheckResult")
    private fun withStorage(media: String, action: () -> Unit) {
        // From Android 13 media is read with READ_MEDIA_*; READ_EXTERNAL_STORAGE is no longer granted.
        val name = if (Build.VERSION.SDK_INT >= 33) media else Manifest.permission.READ_EXTERNAL_STORAGE
        RxPermissions(this).requestEach(name).subscribe { permission ->
            if (permission.granted) action() else ToastUtils.showLong("请在权限设置中打开存储权限")
        }
    }

    private fun setWallpaper(path: String?) {
        wallpaper = path
        if (path.isNullOrEmpty()) iv_wallpaper.setImageDrawable(null) else Glide.with(this).load(path).into(iv_wallpaper)
    }

    private fun setRemindTime(time: Long?) {
        remindTime = time
        tv_remind_time.visibility = if (time != null && time > 0) View.VISIBLE else View.GONE
        if (time != null && time > 0) {
            tv_remind_time.text = getString(R.string.note_remind_time, DateUtil.dateToStr(Date(time), "yyyy/MM/dd HH:mm"))
        }
    }

    private fun saveNote() {
        val content = rich_editor.editContent
        val calendarTime = intent.getLongExtra("calendarTime", 0L)
        val bean = note ?: NoteDetailsBean(
            createTime = if (calendarTime > 0) calendarTime else System.currentTimeMillis(),
            categoryId = category?.id ?: 1L
        )
        bean.title = et_title.text.toString()
        bean.content = content
        bean.contentText = content.filter { it.attachMentType == "text" }.joinToString("") { it.editTextStr ?: "" }
        bean.updateTime = System.currentTimeMillis()
        bean.wallpaper = wallpaper
        bean.remindTime = remindTime
        RemindReceiver.schedule(bean)
        mViewModel.saveNote(bean)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        when {
            // PictureActivity reports its choice with its own result code instead of RESULT_OK.
            requestCode == REQ_PICTURE && resultCode == RESULT_PICTURE ->
                data.getStringArrayListExtra("picList")?.forEach { rich_editor.addImage(File(it)) }
            requestCode == REQ_PAINT && resultCode == Activity.RESULT_OK ->
                (data.getSerializableExtra(PaintActivity.RESULT_FILE) as? File)?.let { rich_editor.addImage(it) }
            requestCode == REQ_AUDIO && resultCode == Activity.RESULT_OK ->
                data.getParcelableExtra<AudioData>(ChooseAudioActivity.RESULT_DATA_AUDIO)?.let { rich_editor.addAudio(it) }
        }
    }

    override fun onDestroy() {
        rich_editor.recycleAudioLayout()
        super.onDestroy()
    }
}
