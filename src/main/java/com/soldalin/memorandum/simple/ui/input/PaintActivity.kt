/*
 * Runs a drawing screen in which a PaintView is drawn over a background ImageView inside a
 * FrameLayout. The toolbar switches between brush, rubber and color panels, undoes and redoes
 * strokes, clears the board after confirmation, picks a background photo and saves. resetSelected
 * keeps the three tool icons and their three panels in step by a shared index: 0 for brush, 1 for
 * rubber, 2 for color. Saving renders the whole FrameLayout, background included, to a JPEG file
 * and returns it to the caller with RESULT_OK.
 */
package com.soldalin.memorandum.simple.ui.input

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.list.CommonDialog
import app.ui.dialog.showAlertDialog
import app.ui.ext.createLocalFile
import app.ui.ext.setProgressChangedListener
import com.bumptech.glide.Glide
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.view.PaintView
import com.soldalin.memorandum.simple.view.ShapeView

class PaintActivity : BaseActivity() {
    companion object {
        /**
         * Extra key under which the saved file is put into the result intent.
         */
        const val RESULT_FILE = "RESULT_FILE"
        /**
         * Request code for the gallery pick; onActivityResult only acts on results carrying this
         * code.
         */
        const val REQ_PICK_IMAGE = 10245
    }

    /**
     * Palette shown by the color list. The hex strings are parsed into ARGB ints once, when the
     * activity object is created, so each list position maps straight to a color.
     */
    @JvmField
    val colorList: List<Int> = listOf(
        "#787878", "#E93323", "#FFD0D8", "#AD5CCE", "#7969E7", "#468EF7", "#5DCBCF", "#75FBFD", "#E5FEFF", "#8E71D5",
        "#B9EDEE", "#F2FFFF", "#CA7592", "#EA8958", "#ED6C53", "#F9F9D7", "#80CBAC", "#6E95E3",

        "#0000C4", "#8519CC", "#8E39C4", "#EA3895", "#EC71B2", "#EF8658", "#75DECF", "#A1FC4E", "#97CDF1",
        "#420879", "#D4A2D8", "#EEE797",

        "#EA5629", "#E287EC", "#75FA8D", "#F5D447", "#FEFADD", "#EF9037", "#EFA480", "#696969", "#F4B9C2", "#FFFE55"
    ).map { Color.parseColor(it) }

    override fun setLayoutId(): Int = com.yx.step.pingan.R.layout.activity_paint


    override fun initView(savedInstanceState: Bundle?) {
        this.findViewById<RelativeLayout>(R.id.rl_title).let { StatusBarUtil.setPaddingSmart(this, it) }


        // Save draws the paint FrameLayout with its current size, so the background photo and the
        // strokes end up in one flat image.
        with(this.findViewById<TextView>(R.id.tv_save)) {
            setOnClickListener {

                val intent = Intent()
                val bitmap = this@PaintActivity.findViewById<FrameLayout>(R.id.fl_paint).let { it.drawToBitmap() }
                // The millisecond timestamp gives each save its own file name instead of
                // overwriting an earlier one.
                val fileName = "paint_${System.currentTimeMillis()}.jpg"
                val file = bitmap.createLocalFile(fileName)
                intent.putExtra(RESULT_FILE, file)

                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        this.findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }


        with(this.findViewById<ImageView>(R.id.iv_next)) {
            setOnClickListener {

                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).redo()

            }
        }

        with(this.findViewById<ImageView>(R.id.iv_previous)) {
            setOnClickListener {

                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).undo()

            }
        }

        with(this.findViewById<ImageView>(R.id.iv_delete)) {
            setOnClickListener {

                // The dialog asks whether to delete everything on the board, and clearAll only
                // runs on the positive action.
                showAlertDialog {
                    setContent("是否删除画板全部内容")
                    setPositiveAction {
                        this@PaintActivity.findViewById<PaintView>(R.id.paint_view).clearAll()
                    }
                }
            }
        }

        with(this.findViewById<ImageView>(R.id.iv_brush)) {
            setOnClickListener {

                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).useBrush()
                resetSelected(0)
            }
        }

        with(this.findViewById<ImageView>(R.id.iv_rubber)) {
            setOnClickListener {

                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).useRubber()

                resetSelected(1)
            }
        }

        // The color button also switches the PaintView to the brush, so a newly picked color
        // applies to brush strokes, not the rubber.
        with(this.findViewById<ImageView>(R.id.iv_color)) {
            setOnClickListener {

                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).useBrush()
                resetSelected(2)
            }
        }

        // The max is set before the listener and the starting progress, so every progress value
        // maps into the intended width range.
        with(this.findViewById<SeekBar>(R.id.sb_brush_stroke)) {
            max = 28
        }

        with(this.findViewById<SeekBar>(R.id.sb_brush_stroke)) {
            // Progress 0..28 becomes a brush width of 2..30, so the width never reaches zero. The
            // same width sets the height of the preview shape.
            setProgressChangedListener { _, progress, _ ->
                val strokeWidth = progress + 2f

                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).setBrushStrokeWidth(strokeWidth)
                this@PaintActivity.findViewById<ShapeView>(R.id.brush_demo).setShapeHeight(strokeWidth)
            }
        }


        // Starting progress 12 gives a brush width of 14.
        with(this.findViewById<SeekBar>(R.id.sb_brush_stroke)) {
            this.progress = 12
        }


        with(this.findViewById<SeekBar>(R.id.sb_rubber_stroke)) {
            max = 30
        }

        // Progress 0..30 becomes a rubber width of 10..40. The preview is sized to the same width
        // and height, so it shows the rubber's square footprint.
        with(this.findViewById<SeekBar>(R.id.sb_rubber_stroke)) {
            setProgressChangedListener { _, progress, _ ->
                val strokeWidth = progress + 10f
                this@PaintActivity.findViewById<PaintView>(R.id.paint_view).setRubberStrokeWidth(strokeWidth)
                this@PaintActivity.findViewById<ShapeView>(R.id.rubber_demo).setShapeHeight(strokeWidth)
                this@PaintActivity.findViewById<ShapeView>(R.id.rubber_demo).setShapeWidth(strokeWidth)
            }
        }


        with(this.findViewById<SeekBar>(R.id.sb_rubber_stroke)) {
            this.progress = 0
        }

        val adapter = CommonDialog(colorList)
        // The tapped color is marked as selected in the list and then set as the brush color; both
        // calls read the same position.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectColor(adapter.getItem(position))
            this@PaintActivity.findViewById<PaintView>(R.id.paint_view).setBrushColor(adapter.getItem(position))
        }

        this.findViewById<RecyclerView>(R.id.rv_paint_color).run {
            this.adapter = adapter
        }


        this.findViewById<ImageView>(R.id.iv_photo).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            startActivityForResult(intent, REQ_PICK_IMAGE)
        }

        // The brush is only selected on a fresh start; a recreated activity does not run this
        // default selection.
        if (savedInstanceState == null) {
            resetSelected(0)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // The picked image URI is loaded with centerCrop, so it fills the background without
            // distortion. Taking Glide from the view ties the request to that view.
            Glide.with(this@PaintActivity.findViewById<ImageView>(R.id.iv_background)).load(data.data).centerCrop().into(this@PaintActivity.findViewById<ImageView>(R.id.iv_background))

        }
    }

    /**
     * Only the entry at index is selected or visible, and the rest are deselected and GONE. An
     * index outside 0..2 therefore deselects all three tools and hides all three panels.
     */
    private fun resetSelected(index: Int) {
        listOf(findViewById<ImageView>(R.id.iv_brush),
            findViewById<ImageView>(R.id.iv_rubber),
            findViewById<ImageView>(R.id.iv_color))
            .forEachIndexed { i, view ->
                view.isSelected = i == index
            }

        listOf(
            findViewById<RelativeLayout>(R.id.layout_brush),
            findViewById<RelativeLayout>(R.id.layout_rubber),
            findViewById<RecyclerView>(R.id.rv_paint_color)
        ).forEachIndexed { i, view ->
            view.visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
    }
}
