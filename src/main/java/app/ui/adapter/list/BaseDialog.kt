/*
 * Binds each string item to the label in item_flowlayout and picks the label's background and text
 * colour from the stored isNight flag, so labels follow day or night styling.
 */
package app.ui.adapter.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R

class BaseDialog :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_flowlayout) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_flow_lable, item)
        // A missing isNight key reads as false, so the _white pair is the default and the _black
        // pair is used only when the flag is stored as true.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            holder.setBackgroundResource(
                R.id.tv_flow_lable,
                R.drawable.shape_f5f5f5_2a2a2a_white
            )
                .setTextColor(R.id.tv_flow_lable, context.resources.getColor(R.color.w383838_888888_white))
        } else {
            holder.setBackgroundResource(
                R.id.tv_flow_lable,
                R.drawable.shape_f5f5f5_2a2a2a_black
            )
                .setTextColor(R.id.tv_flow_lable, context.resources.getColor(R.color.w383838_888888_black))
        }
    }
}
