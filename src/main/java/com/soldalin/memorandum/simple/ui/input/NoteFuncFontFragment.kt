/*
 * Shows a panel of preset colours and a seek bar for text size, and reports each change through
 * two optional callbacks. newInstance stores the current colour and size in the arguments, and
 * initView reads them back to preselect the colour and position the bar.
 */
package com.soldalin.memorandum.simple.ui.input

import android.graphics.Color
import android.os.Bundle
import app.ui.ext.setProgressChangedListener
import app.ui.adapter.list.CommonDialog as ColorAdapter
import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.fragment_note_func_font.view.*

class NoteFuncFontFragment : BaseFragment() {
    private val colorList = listOf("#787878", "#E93323", "#FFD0D8", "#AD5CCE",
        "#7969E7", "#468EF7", "#5DCBCF", "#75FBFD", "#E5FEFF", "#8E71D5", "#B9EDEE", "#F2FFFF",
        "#CA7592", "#EA8958", "#ED6C53", "#F9F9D7", "#80CBAC", "#6E95E3", "#0000C4", "#8519CC",
        "#8E39C4", "#EA3895", "#EC71B2", "#EF8658", "#75DECF", "#A1FC4E", "#97CDF1", "#420879",
        "#D4A2D8", "#EEE797", "#EA5629", "#E287EC", "#75FA8D", "#F5D447", "#FEFADD", "#EF9037",
        "#EFA480", "#696969", "#F4B9C2", "#FFFE55").map { Color.parseColor(it) }
    // Set by the host. While these are null, a colour tap still updates the selection but nothing
    // is reported.
    var onColorSelectedListener: ((Int) -> Unit)? = null
    var onTextSizeListener: ((Float) -> Unit)? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_note_func_font
    }

    override fun initView() {
        val adapter = ColorAdapter(colorList)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectColor(adapter.getItem(position))
            onColorSelectedListener?.invoke(adapter.getItem(position))
        }
        // If the arguments or the key are missing, the first preset colour is used.
        adapter.selectColor(arguments?.getInt(ARG_TEXT_COLOR, colorList[0]) ?: colorList[0])
        view!!.rv_color.adapter = adapter
        // The bar covers sizes 12 to 60, where progress is the size minus 12. So 16f sets progress
        // 4, and progress 20 reports 32f.
        view!!.sb_font_size.max = 48
        // Without a size argument this is 0f, which gives progress -12; ProgressBar clamps that to
        // 0.
        val textSize = arguments?.getFloat(ARG_TEXT_SIZE) ?: 0f
        view!!.sb_font_size.progress = textSize.toInt() - 12
        view!!.sb_font_size.setProgressChangedListener { _, progress, _ ->
            onTextSizeListener?.invoke((progress + 12).toFloat())
        }
    }

    override fun initData() {
    }

    companion object {
        const val ARG_TEXT_COLOR = "ARG_TEXT_COLOR"
        const val ARG_TEXT_SIZE = "ARG_TEXT_SIZE"

        fun newInstance(color: Int, size: Float): NoteFuncFontFragment {
            val args = Bundle().apply {
                putInt(ARG_TEXT_COLOR, color)
                putFloat(ARG_TEXT_SIZE, size)
            }
            val fragment = NoteFuncFontFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
