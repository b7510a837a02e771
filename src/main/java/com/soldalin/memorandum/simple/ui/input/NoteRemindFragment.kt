/*
 * Embeds a date-time picker in the fragment's root view and passes the chosen moment to
 * onTimeSelectListener, turning away moments already past. The picker is built in onViewCreated,
 * and btnSubmit makes it deliver its current selection.
 */
package com.soldalin.memorandum.simple.ui.input

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R
import java.util.Date

/**
 * 提醒时间选择
 */
class NoteRemindFragment : BaseFragment() {


    companion object {
        fun newInstance(): NoteRemindFragment {
            val args = Bundle()
            val fragment = NoteRemindFragment()
            fragment.arguments = args
            return fragment
        }

    }


    public var onTimeSelectListener: ((Date) -> Unit)? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_note_remind
    }

    override fun initData() {

    }

    override fun initView() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val builder = TimePickerBuilder(requireContext(), object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // The check runs against the clock at confirmation, so a time that is past by then
                // is rejected; a time equal to now is accepted.
                if (date < Date()) {
                    ToastUtils.showLong("提醒时间已过时")
                    return
                }
                onTimeSelectListener?.invoke(date)
            }
        })

        builder.setDecorView(view as ViewGroup)
        // Turns on the year, month, day, hour and minute columns and hides seconds.
        builder.setType(booleanArrayOf(true, true, true, true, true, false))

        val pickerView = builder.build()
        pickerView.show(view, false)

        view.findViewById<TextView>(R.id.btnSubmit)?.setOnClickListener {
            // returnData sends the current wheel values to onTimeSelect above; with no btnSubmit,
            // ?. skips this.
            pickerView.returnData()
        }
    }


}
