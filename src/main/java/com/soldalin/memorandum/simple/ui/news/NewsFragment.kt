/*
 * Shows a step figure kept across launches and three labels that open TextActivity. initData reads
 * the saved "time" and "step" values through MmkvUtil. When DateUtils.isNotDay reports a different
 * day, it saves the current time and a fresh figure from 2000 to 2500. Otherwise it adds 50 to 100
 * to the saved figure. Both branches display the result and write it back, so each call within a
 * day raises the shown count.
 */
package com.soldalin.memorandum.simple.ui.news

import android.content.Intent
import android.widget.TextView
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.soldalin.memorandum.simple.ui.mine.TextActivity
import com.soldalin.memorandum.simple.util.DateUtil as DateUtils
import com.soldalin.memorandum.simple.util.MmkvUtil
import com.jljz.ok.utils.ObjectUtils

class NewsFragment : BaseFragment() {

    /**
     * Only the same-day branch updates this; the new-day branch uses a local value instead.
     */
    var step:Int = 0
    override fun setLayoutResId(): Int {
        return com.yx.step.pingan.R.layout.fragment_news
    }

    override fun initData() {
        val time = MmkvUtil.getLong("time")
        val nowTime = System.currentTimeMillis()
        if (DateUtils.isNotDay(nowTime, time)) {
            // New day: start again from a fresh random step count
            MmkvUtil.set("time", System.currentTimeMillis())
            val number = (2000..2500).random()
            requireView().findViewById<TextView>(R.id.tv_step_count).text = number.toString()
            MmkvUtil.set("step", number)
        } else {
            // If this check rejects the saved int, the count restarts in the 2000 to 2500 range,
            // as on a new day.
            if (ObjectUtils.isNotEmpty(MmkvUtil.getInt("step"))) {
                // For example, a saved 2100 plus a drawn 73 gives 2173, which is stored so the
                // next call starts from 2173.
                step =  (50..100).random() + MmkvUtil.getInt("step")
            } else {
                step = (2000..2500).random()
            }
            requireView().findViewById<TextView>(R.id.tv_step_count).text = step.toString()
            MmkvUtil.set("step", step)
        }

        // The three listeners differ only in the "type" extra they send to TextActivity.
        requireView().findViewById<TextView>(R.id.tv_01).setOnClickListener {
            val intent = Intent(requireContext(), TextActivity::class.java)
            intent.putExtra("type", 1)
            requireContext().startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_02).setOnClickListener {
            val intent = Intent(requireContext(), TextActivity::class.java)
            intent.putExtra("type", 2)
            requireContext().startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_03).setOnClickListener {
            val intent = Intent(requireContext(), TextActivity::class.java)
            intent.putExtra("type", 3)
            requireContext().startActivity(intent)
        }
    }

    override fun initView() {

    }
}
