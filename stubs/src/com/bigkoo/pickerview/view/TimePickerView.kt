// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView library): NumberPicker
// wheels for year, month, day, hour, minute and second (the ones the builder's type enables are
// shown) and a confirm button with the id "btnSubmit". show() adds it to the decor view; the
// confirm button (or returnData()) hands the wheels' time to the OnTimeSelectListener.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar
import java.util.Date

class TimePickerView(
    context: Context,
    private val listener: OnTimeSelectListener,
    private val decorView: ViewGroup,
    type: BooleanArray
) {

    private val rootView = LinearLayout(context)
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val wheels = List(6) { NumberPicker(context) }
    private var clickView: View? = null

    init {
        rootView.orientation = LinearLayout.VERTICAL
        val submit = TextView(context)
        submit.id = context.resources.getIdentifier("btnSubmit", "id", context.packageName)
        submit.text = "确定"
        submit.gravity = android.view.Gravity.END
        submit.setPadding(40, 24, 40, 24)
        submit.setOnClickListener {
            returnData()
            dismiss()
        }
        rootView.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val row = LinearLayout(context)
        rootView.addView(row)
        val labels = listOf("年", "月", "日", "时", "分", "秒")
        val ranges = listOf(1900..2100, 1..12, 1..31, 0..23, 0..59, 0..59)
        wheels.forEachIndexed { i, wheel ->
            wheel.minValue = ranges[i].first
            wheel.maxValue = ranges[i].last
            wheel.setFormatter { "$it${labels[i]}" }
            wheel.visibility = if (type.getOrElse(i) { false }) View.VISIBLE else View.GONE
            row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The day wheel follows the length of the chosen month.
        wheels[0].setOnValueChangedListener { _, _, _ -> fitDays() }
        wheels[1].setOnValueChangedListener { _, _, _ -> fitDays() }
        setDate(Calendar.getInstance())
    }

    private fun fitDays() {
        val c = Calendar.getInstance()
        c.clear()
        c.set(wheels[0].value, wheels[1].value - 1, 1)
        wheels[2].maxValue = c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** Sets the wheels to this time. */
    fun setDate(date: Calendar) {
        wheels[0].value = date[Calendar.YEAR]
        wheels[1].value = date[Calendar.MONTH] + 1
        fitDays()
        for (i in 2 until 6) wheels[i].value = date[fields[i]]
    }

    fun show(v: View?, withAnim: Boolean) {
        clickView = v
        if (rootView.parent == null) decorView.addView(rootView)
    }

    fun dismiss() {
        decorView.removeView(rootView)
    }

    /** Passes the wheels' time to the listener. */
    fun returnData() {
        val c = Calendar.getInstance()
        c.clear()
        c.set(wheels[0].value, wheels[1].value - 1, wheels[2].value, wheels[3].value, wheels[4].value, wheels[5].value)
        listener.onTimeSelect(c.time, clickView)
    }
}
