/*
 * Provides a vertical rich-text editor whose children form an ordered note body: editable text
 * blocks mixed with image views and audio layouts. Each child carries an EditDataBean through
 * getEditData and setEditData. editContent reads these back in child order, and setEditContent
 * rebuilds the children from such a list. New attachments go right after the focused child and are
 * followed by a fresh EditText, so typing can continue below them. Text edits recompute the total
 * character count across all EditText children and report it through onTextCountListener.
 */
package com.soldalin.memorandum.simple.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import app.ui.ext.getEditData
import app.ui.ext.setEditData
import com.bumptech.glide.Glide
import com.soldalin.memorandum.simple.bean.AudioData
import com.soldalin.memorandum.simple.bean.EditDataBean
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R
import java.io.File

class RichTextEditor @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the summed character count of all EditText children after each text change, and
     * once after setEditContent finishes.
     */
    var onTextCountListener: ((Int) -> Unit)? = null

    /**
     * Holds the most recently created NoteAudioLayout. createAudioLayout overwrites it, so
     * recycleAudioLayout releases only the player of that last one.
     */
    var audioLayout: NoteAudioLayout? = null
    var textCount: Int = 0
    var editTextHint: String = "在这里记录你的回忆～"
    var editText: EditText? = null
    /**
     * Read from the SPUtils key "isNight" at init to pick the first EditText's color. setNight
     * only updates this field.
     */
    private var night: Boolean

    init {
        orientation = VERTICAL
        editText = createEditText()
        editText!!.hint = editTextHint
        night = SPUtils.getInstance().getBoolean("isNight", false)
        if (!night) {
            editText!!.setTextColor(resources.getColor(R.color.color_383838))
        } else {
            editText!!.setTextColor(resources.getColor(R.color.color_D3D3D3))
        }
        editText!!.setHintTextColor(resources.getColor(R.color.color_888888))
        addView(editText)
    }

    /**
     * Falls back to the last child when nothing is focused. The cast expects the chosen child to
     * be an EditText.
     */
    private val focusEditText: EditText
        get() {
            val focusIndex = focusIndex
            return if (focusIndex != -1) getChildAt(focusIndex) as EditText
            else getChildAt(childCount - 1) as EditText
        }

    /**
     * Builds the list in child order. For text views, the bean's editTextStr is refreshed from the
     * current text. All other bean fields keep whatever was set on them earlier.
     */
    val editContent: List<EditDataBean>
        get() {
            val result = mutableListOf<EditDataBean>()
            children.forEach {
                val editData = it.getEditData()
                editData.apply {
                    if (it is TextView) {
                        editTextStr = it.text.toString()
                    }
                }
                result.add(editData)
            }
            return result
        }

    fun getFocusEditData(): EditDataBean {
        return focusEditText.getEditData()
    }

    // Index of the first child holding focus, or -1 when none does
    val focusIndex: Int
        get() {
            children.forEachIndexed { index, view ->
                if (view.hasFocus()) {
                    return index
                }
            }
            return -1
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Types 3 and 2 each pick their own hint, and any other value gets the default. Only the
     * editText field's view receives the hint.
     */
    fun setEditText(type: Int) {
        this.editTextHint = when (type) {
            3 -> "今天准备做什么？记录一下"
            2 -> "例：10点开会"
            else -> "在这里记录你的回忆～"
        }
        editText!!.hint = editTextHint
    }

    fun setNight(night: Boolean) {
        this.night = night
    }

    /**
     * Stores the color on the focused block's bean as well as on the view, so editContent keeps
     * it.
     */
    fun setTextColor(textColor: Int) {
        val focusEditText = focusEditText
        focusEditText.getEditData().textColor = textColor
        focusEditText.setTextColor(textColor)
    }

    /**
     * The size is applied as raw pixels, which matches the pixel value that createEditText stores
     * in the bean.
     */
    fun setTextSize(textSize: Float) {
        val focusEditText = focusEditText
        focusEditText.getEditData().textSize = textSize
        focusEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * Uses the system display metrics rather than this view's context. For example, 15dp at
     * density 2.0 gives 30px, and toInt truncates any fraction.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * With focus at index 2, newView goes to index 3 and a blank EditText to index 4. Without
     * focus, both are appended at the end through appendEditText.
     */
    fun addViewAfterFocus(newView: View?) {
        val focusIndex = focusIndex
        if (focusIndex != -1) {
            addView(newView, focusIndex + 1)
            val newEditText = createEditText()
            newEditText.hint = ""
            newEditText.requestFocus()
            addView(newEditText, focusIndex + 2)
        } else {
            addView(newView)
            appendEditText()
        }
    }

    /**
     * Fills the bean before insertion so that editContent reports the attachment. createTime is
     * the wall-clock milliseconds at insertion.
     */
    fun addAudio(audioData: AudioData) {
        val audioLayout = createAudioLayout()
        audioLayout.getEditData().apply {
            attachMentType = "audio"
            localPath = audioData.path
            duration = audioData.duration
            createTime = System.currentTimeMillis()
        }

        addViewAfterFocus(audioLayout)
        audioLayout.bindAudio(audioData.path)
    }

    fun appendEditText() {
        val editText = createEditText()
        editText.hint = ""
        editText.requestFocus()
        addView(editText)
    }

    fun recycleAudioLayout() {
        audioLayout?.releasePlayer()
    }

    fun createImageView(): ImageView {
        return ImageView(context).apply {
            this.adjustViewBounds = true
            this.scaleType = ImageView.ScaleType.FIT_START
        }
    }

    /**
     * Records the absolute path for saving, then has Glide load the file into the view tied to
     * this view's lifecycle.
     */
    fun addImage(file: File) {
        val imageView = createImageView()
        imageView.getEditData().apply {
            attachMentType = "image"
            localPath = file.absolutePath
        }
        addViewAfterFocus(imageView)
        Glide.with(this).load(file).into(imageView)
    }

    /**
     * Every text block gets the same delete-key handling and text-count watcher.
     */
    fun createEditText(): EditText {
        val editText = EditText(context)
        editText.getEditData().attachMentType = "text"
        editText.setTextColor(Color.parseColor("#787878"))
        // The textSize setter takes sp while the getter returns px. The bean therefore stores a
        // pixel value that setTextSize with COMPLEX_UNIT_PX can replay.
        editText.textSize = 14f
        editText.getEditData().textSize = editText.textSize
        editText.setHintTextColor(editText.resources.getColor(R.color.color_888888))
        editText.setBackground(null)
        editText.setOnKeyListener(object : OnKeyListener {
            override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
                // This handles backspace on an empty block at index above 0. If the previous child
                // is an attachment, that attachment is removed; otherwise this empty block itself
                // is removed. Returning true consumes the key. At index 0, or when the block has
                // text, the event passes on.
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    if (editText.getText() == null || editText.getText().length == 0) {
                        val index = indexOfChild(editText)
                        if (index > 0) {
                            if (getChildAt(index - 1) !is EditText) {
                                removeViewAt(index - 1) //删除
                            } else {
                                removeViewAt(index)
                            }
                            return true
                        }
                    }
                }
                return false
            }
        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Recounts every EditText child instead of using the change delta, so edits in any
                // block are reflected. For example, blocks of 3 and 5 chars give 8.
                var count = 0
                children.forEach {
                    if (it is EditText) count += it.text.toString().length
                }
                textCount = count
                onTextCountListener?.invoke(textCount)
            }
        })
        return editText
    }


    /**
     * Replaces all children with views rebuilt in list order. Entries whose attachMentType is not
     * "text", "image" or "audio" are skipped.
     */
    fun setEditContent(content: MutableList<EditDataBean>) {
        removeAllViews()
        textCount = 0
        content.forEach {
            when (it.attachMentType) {
                "text" -> {
                    val editText = createEditText()
                    editText.setEditData(it)
                    // The stored size is in px, as recorded by createEditText and setTextSize.
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize)
                    editText.setTextColor(it.textColor)
                    // A null string is shown as two spaces.
                    editText.setText(if (it.editTextStr == null) "  " else it.editTextStr)
                    editText.setHintTextColor(resources.getColor(R.color.color_888888))
                    editText.hint = ""
                    addView(editText)
                    // Adds the stored string's length, treating null as 0.
                    textCount += it.editTextStr?.length ?: 0
                }
                "image" -> {
                    val imageView = createImageView()
                    imageView.setEditData(it)
                    addView(imageView)
                    this.editText!!.hint = ""
                    Glide.with(this).load("file://" + it.localPath).into(imageView)
                }
                "audio" -> {
                    val audioLayout = createAudioLayout()
                    audioLayout.setEditData(it)
                    addView(audioLayout)
                    val localPath = audioLayout.getEditData().localPath
                    // localPath must be non-null for audio entries, or !! throws.
                    audioLayout.bindAudio(localPath!!)
                    editText!!.hint = ""
                }
            }


        }
        // Reports the total once, after all blocks are rebuilt.
        onTextCountListener?.invoke(textCount)

    }

    /**
     * Starts from this class's default params and narrows the side margins to 3.5dp. It also
     * records the new layout in audioLayout, replacing any earlier one.
     */
    fun createAudioLayout(): NoteAudioLayout {
        val layoutParams = generateDefaultLayoutParams().apply {
            marginStart = dpToPx(3.5f)
            marginEnd = dpToPx(3.5f)

        }

        return NoteAudioLayout(context).apply {
            audioLayout = this
            this.layoutParams = layoutParams
        }
    }

    /**
     * Gives full width and wrap-content height with 15dp side margins. LinearLayout uses these for
     * children added without their own params.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            this.marginStart = dpToPx(15f)
            this.marginEnd = dpToPx(15f)
        }
    }

}
