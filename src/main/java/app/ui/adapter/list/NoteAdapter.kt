/*
 * Binds notes to swipeable list rows. Each note's attachments are flattened into text, up to three
 * thumbnails and one audio duration, then the title, time, tag, reminder, star or to-do state and
 * theme colours are set. A long press on the content selects a row. The selectedPosition setter
 * rebinds the old and new rows, and convert then scrolls the selected row open to its action
 * buttons and every other bound row back to 0. Deletion and update modes are read only in convert,
 * so they change rows on their next bind.
 */
package app.ui.adapter.list

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.memorandum.simple.bean.AudioData
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.util.DateUtil
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R
import app.ui.ext.setSelected
import com.bumptech.glide.Glide
import app.util.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date

/**便签列表适配器*/
class NoteAdapter : BaseQuickAdapter<NoteDetailsBean, BaseViewHolder>(R.layout.item_note) {

    init {
        /** 设置长按监听 */
        addChildLongClickViewIds(R.id.layout_content)

        setOnItemChildLongClickListener { _, _, position ->
            selectItem(position)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

    /**
     * Set by setUpdateMode; it replaces the first action's label with 解锁 and hides share.
     */
    private var updateMode = false

    /**
     * Set by setDeletionMode; it relabels the first action 还原 and hides share and star.
     */
    private var deletionMode = false

    /**
     * The E field puts the short weekday name directly before the hour, with no space between
     * them.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd EHH:mm")

    /**
     * -1 means no row is selected. The setter rebinds the previous row and the new one, skipping
     * -1. Moving from 2 to 5 refreshes rows 2 and 5, while setting -1 refreshes only the old row.
     */
    var selectedPosition = -1
        set(value) {
            val oldSelectedPosition = field
            field = value
            if (oldSelectedPosition != -1) {
                notifyItemChanged(oldSelectedPosition)
            }
            if (value != -1) {
                notifyItemChanged(value)
            }
        }


    //设置便签的各种数据
    override fun convert(holder: BaseViewHolder, item: NoteDetailsBean) {

        //如果不是夜间模式
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            // The mask over finished to-dos is about half-transparent white by day. At night it is
            // a slightly lighter translucent black.
            holder.setBackgroundResource(R.id.layout_content,R.drawable.shape_ffffff_2a2a2a_4_white)
                .setBackgroundResource(R.id.view_tag,R.drawable.shape_ffffff_2a2a2a_4_white)
                .setTextColor(R.id.tv_note_title, context.resources.getColor(R.color.ffffff_383838_white))
                .setTextColor(R.id.tv_note_content, context.resources.getColor(R.color.d3d3d3_888888_white))
                .setTextColor(R.id.tv_time, context.resources.getColor(R.color.d3d3d3_888888_white))
                .setBackgroundColor(R.id.iv_mask,Color.parseColor("#80FFFFFF"))


        } else {
            holder.setBackgroundResource(R.id.layout_content,R.drawable.shape_ffffff_2a2a2a_4_black)
                .setBackgroundResource(R.id.view_tag,R.drawable.shape_ffffff_2a2a2a_4_black)
                .setTextColor(R.id.tv_note_title, context.resources.getColor(R.color.ffffff_383838_black))
                .setTextColor(R.id.tv_note_content, context.resources.getColor(R.color.d3d3d3_888888_black))
                .setTextColor(
                    R.id.tv_time,
                    context.resources.getColor(
                        R.color.d3d3d3_888888_black
                    )
                )
                .setBackgroundColor(R.id.iv_mask,Color.parseColor("#70000000"))
        }

        val stringBuilder = StringBuilder()

        val imagesPath = mutableListOf<String>()

        var audioData: AudioData? = null


        // Attachments are read in order. Text parts are joined with no separator and each image
        // adds a path. The last audio attachment wins, so a note with two audio parts shows the
        // second one's duration. Other types are ignored.
        for (attachment in item.content) {

            when (attachment.attachMentType) {

                "text" -> {

                    stringBuilder.append(attachment.editTextStr)

                }

                "image" -> {
                    imagesPath.add("file://" + attachment.localPath)
                }

                "audio" -> {

                    // An audio attachment must carry a local path, or the !! throws during bind.
                    audioData = AudioData(attachment.localPath!!, attachment.duration)
                }

            }

        }

        // 是否为待办类:
        val isTodo = item.categoryId == 3L

        var title = item.title

        // Same cut as the calendar rows: beyond 10 characters, the first 10 plus "...".
        if (title.length > 10) {
            title = title.substring(0, 10) + "..."
        }
        holder.setText(R.id.tv_note_title, title)
            .setText(R.id.tv_note_content, stringBuilder.toString())
            .setText(R.id.tv_time, dateFormat.format(Date(item.createTime)))
            .setVisible(R.id.iv_todo, isTodo)
            //  如果是待办,那么不显示星标按钮
            .setVisible(R.id.iv_star, !isTodo)

        holder.setSelected(R.id.iv_star, item.isStar)
        holder.setSelected(R.id.iv_todo, item.isDone)

        setAudio(holder, audioData)

        setImages(holder, imagesPath)

        setTag(holder, item.tagName, item.tagColor)

        setRemind(holder, item.remindTime)

        // Deletion mode and then update mode override what was set above. With both on, the label
        // ends as 解锁 and share and star are hidden.
        if (deletionMode) {
            //  待删除adapter
            holder.setGone(R.id.iv_share, true)
                .setGone(R.id.iv_star, true)
                .setText(R.id.tv_action1, "还原")
        }

        if (updateMode) {
            //  设置锁定相关信息
            holder.setGone(R.id.iv_share, true).setText(R.id.tv_action1, "解锁")

        }

        //  思路:
        //  自定义RV左滑出来两按钮后,需要对列表项进行复原

        val layout_action = holder.getView<LinearLayout>(R.id.layout_action)

        // To-do rows hide the first action and narrow the action strip to 112dp. Essay rows show
        // it and widen the strip to 156dp, so the swipe reveals exactly the buttons present. The
        // mask shows only on finished to-dos.
        if (isTodo) {
            /** 如果是待办 */
            holder.setImageResource(R.id.iv_category, R.drawable.ic_note_category_todo)
                .setVisible(R.id.iv_mask, item.isDone)
                .setGone(R.id.tv_action1, true)

            val layoutParams = layout_action.layoutParams

            layoutParams.width = dp2px(112f)


            layout_action.layoutParams = layoutParams

        } else {
            /** 如果是随笔 */
            holder.setImageResource(R.id.iv_category, R.mipmap.ic_note_category_essay)
                .setVisible(R.id.iv_mask, false)
                .setGone(R.id.tv_action1, false)
            val layoutParams = layout_action.layoutParams

            layoutParams.width = dp2px(156f)


            layout_action.layoutParams = layoutParams

        }

        //  只需要把当前的position即可,其他的在onBindDataView时自然处理
        val shouldAnim = selectedPosition == holder.adapterPosition
        // The row root is the view scrolled sideways. Comparing with adapterPosition at bind time
        // opens only the selected row and scrolls every other row back to 0, which also closes
        // recycled rows left open.
        scrollToAction(holder.itemView as ViewGroup, shouldAnim)

    }


    /** 设置待删除状态 */
    fun setDeletionMode(yes: Boolean) {

        deletionMode = yes
    }

    /** 设置更新状态*/
    fun setUpdateMode(yes: Boolean) {

        updateMode = yes
    }

    /** dp 转 px */
    fun dp2px(dp: Float): Int {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example,
        // 156dp at density 1.5 gives 234 + 0.5 = 234.5, which becomes 234.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }


    /**
     * 延迟200毫秒后滚动到操作按钮区域或滚回原位
     *
     * @param yes 是否需要滚到操作按钮区域
     */
    private fun scrollToAction(viewGroup: ViewGroup, yes: Boolean) {
        //  按照逻辑推理，如果不是之前的（当前位置），那么应该是返回原来的位置，也就是0,
        //  但是如果之前的是自身，那么按照逻辑应该是滚到操作按钮区域，即全滚过去，也就是width

        //  保险起见，这个view就找一次
        val layoutAction = viewGroup.findViewById<View>(R.id.layout_action)

        // The width is read inside the delayed runnable, so it reflects layout done after the new
        // layoutParams from convert were applied. A closed row scrolls to x = 0.
        viewGroup.postDelayed({
            val x = if (yes) layoutAction.width else 0
            viewGroup.scrollTo(x, 0)
        }, 200)
    }


    /**
     * Only the position is stored here; the selectedPosition setter rebinds the rows.
     */
    private fun selectItem(position: Int) {

        //  1 更新选中的位置
        selectedPosition = position

        //  2 刷新这些位置的item
        //  (done by the setter of selectedPosition)


    }

    /**
     * A null value means the note had no audio attachment, so the duration label is hidden.
     */
    private fun setAudio(holder: BaseViewHolder, data: AudioData?) {
        if (data == null) {
            holder.setGone(R.id.tv_audio, true)
        } else {
            holder.setGone(R.id.tv_audio, false)
                .setText(R.id.tv_audio, DateUtil.formatDuration(data.duration))
        }
    }

    private fun setImages(holder: BaseViewHolder, images: MutableList<String>) {


        when {

            images.isEmpty() -> {
                /** 如果没有图片数据*/
                holder.setGone(R.id.layout_image, true)
            }
            else -> {
                /** 如果存在图片数据 */
                holder.setGone(R.id.layout_image, false)

                // There are three fixed slots. Slot i shows images[i] and the slots beyond the
                // list size are hidden, so two images fill slots 1 and 2 and hide slot 3. Any
                // image past the third is not shown.
                val ivs =
                    arrayOf(R.id.iv_image1, R.id.iv_image2, R.id.iv_image3)


                var currentPosition = 0

                ivs.forEach {
                    val imageView = holder.getView<ImageView>(it)

                    if (currentPosition < images.size) {
                        /** 显示图片*/

                        imageView.visibility = View.VISIBLE
                        Glide.with(imageView)
                            .load(images[currentPosition])
                            .into(imageView)
                    } else {
                        /** 隐藏图片 */
                        imageView.visibility = View.GONE
                    }

                    currentPosition++
                }
            }

        }
    }

    private fun setTag(holder: BaseViewHolder, tagName: String?, tagColor: Int) {

        when {
            // With a null or empty name the whole tag is hidden and the side bar keeps its
            // previous background.
            tagName.isNullOrEmpty() -> {
                /** 如果没有标签名*/
                holder.setGone(R.id.layout_tag, true)
            }
            else -> {
                /** 否则设置为显示 */
                holder.setGone(R.id.layout_tag, false).setText(R.id.tv_tag, tagName)

                //  设置背景色，透明度不需要改变

                val tagBg = holder.getView<View>(R.id.layout_tag).background

                // Only a GradientDrawable background can be recoloured. Otherwise both the tag
                // background and the side bar keep their old colour. mutate keeps the colour to this
                // row; the rows' backgrounds share one state until then.
                if (tagBg is GradientDrawable) {
                    (tagBg.mutate() as GradientDrawable).setColor(tagColor)
                    //  设置左侧标签色
                    ViewUtils.setTagColor(holder.getView(R.id.view_tag), tagColor)
                }

            }
        }

    }

    /**
     * Same reminder line as the calendar rows: hidden when null, otherwise year/month/day
     * hour:minute.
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
