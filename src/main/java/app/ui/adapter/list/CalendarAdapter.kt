/*
 * Binds notes to the rows of the calendar view. Each row gets a shortened title, its creation
 * clock time, an optional reminder line, day or night colours and a category icon. convert runs
 * for each row as it is bound. It reads the night flag from shared preferences each time, so a
 * theme change shows only once rows are rebound.
 */
package app.ui.adapter.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.util.DateUtil
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日历模式的适配器
 */
class CalendarAdapter : BaseQuickAdapter<NoteDetailsBean, BaseViewHolder>(R.layout.rv_calendar_item) {


    /**
     * Hours and minutes on a 24-hour clock, such as 14:05.
     */
    private val timeFormat = SimpleDateFormat("HH:mm")

    override fun convert(holder: BaseViewHolder, item: NoteDetailsBean) {

        var title = item.title

        // Titles longer than 10 characters keep their first 10 and gain "...", so a 12-character
        // title shows as 10 characters plus the ellipsis.
        if (title.length > 10) {
            title = title.substring(0, 10) + "..."
        }

        holder.setText(R.id.tv_title,title).setText(R.id.tv_time, timeFormat.format(Date(item.createTime)))

        setRemind(holder, item.remindTime)

        //  如果不是夜间模式
        if (SPUtils.getInstance().getBoolean("isNight", false).not()) {
            holder.setBackgroundResource(R.id.ll,R.drawable.shape_ffffff_2a2a2a_4_white)
                .setTextColor(R.id.tv_title, context.resources.getColor(R.color.ffffff_383838_white))
        } else {

            holder.setBackgroundResource(R.id.ll,R.drawable.shape_ffffff_2a2a2a_4_black)
                .setTextColor(R.id.tv_title, context.resources.getColor(R.color.ffffff_383838_black))

        }

        // Category id 3 is the to-do category; every other id gets the essay icon.
        if (item.categoryId == 3L) {
            //  如果是待办内容
            holder.setImageResource(R.id.iv, R.drawable.ic_note_category_todo)
        } else {
            //  否则是随笔
            holder.setImageResource(R.id.iv, R.mipmap.ic_note_category_essay)
        }
    }




    /**
     * A null reminder hides the reminder line. Otherwise the epoch-millisecond value is shown as
     * year/month/day hour:minute.
     */
    private fun setRemind(holder: BaseViewHolder, time: Long?) {

        if (time == null) {
            holder.setGone(R.id.tv_remind, true)
        } else {
            holder.setGone(R.id.tv_remind, false)
                .setText(
                    R.id.tv_remind,
                    "提醒时间: ${DateUtil.dateToStr(Date(time), "yyyy/MM/dd HH:mm")}"
                )
        }

    }

}
