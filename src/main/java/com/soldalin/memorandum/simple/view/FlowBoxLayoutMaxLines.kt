package com.soldalin.memorandum.simple.view

import android.content.Context
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * FlexboxLayoutManager that lays out at most [setMaxLine] lines; items past them are not shown.
 */
class FlowBoxLayoutMaxLines(context: Context) : FlexboxLayoutManager(context) {

    private var maxLines = -1

    /**
     * A value of 0 or less means no limit. Kept here instead of in the library's own max-line
     * setting, which stops wrapping at the last line and crams every remaining item into it.
     */
    override fun setMaxLine(maxLine: Int) {
        maxLines = maxLine
        requestLayout()
    }

    /**
     * The flexbox helper reads the computed lines through this method right after calculating
     * them, so the surplus lines are dropped from the manager's own list before layout.
     */
    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val lines = super.getFlexLinesInternal()
        if (maxLines > 0 && lines.size > maxLines) {
            lines.subList(maxLines, lines.size).clear()
        }
        return lines
    }
}
