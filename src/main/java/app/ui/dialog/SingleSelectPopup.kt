/*
 * Lists strings in a focusable popup and passes the tapped row's position to a callback. The
 * constructor inflates the layout, wires the adapter and reads the night flag once; the adapter
 * reads that same flag when binding rows, so background and text colours match. Callers fill the
 * list with setDisplayData, then call showCentered.
 */
package app.ui.dialog

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jljz.ok.utils.SPUtils
import com.yx.step.pingan.R

class SingleSelectPopup(context: Context) : PopupWindow(context, null, R.style.UpdateDialog) {

    private val adapter: ItemAdapter = ItemAdapter()

    /**
     * Receives the zero-based index of the tapped string, and the popup dismisses itself right
     * after the call.
     */
    var itemClickListener: ((Int) -> Unit)? = null

    var isNightMode: Boolean = false
        private set

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_single_select, null)
        contentView = view
        val display = view.findViewById<RecyclerView>(R.id.rv_display)
        val layout_bg = view.findViewById<LinearLayout>(R.id.ll_bg)
        adapter.setOnItemClickListener { adapter, v, position ->
            itemClickListener?.invoke(position)
            dismiss()
        }
        display.adapter = adapter
        isOutsideTouchable = true
        isFocusable = true
        contentView.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

                // Returns true for the back key, which marks it as handled, and false for every
                // other key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true
                } else {
                    return false
                }
            }
        })

        // Read only here, so changing the stored flag later does not affect a popup that already
        // exists.
        isNightMode = SPUtils.getInstance().getBoolean("isNight", false)

        if (isNightMode) {
            layout_bg.setBackgroundResource(R.color.color_2A2A2A)
        } else {
            layout_bg.setBackgroundResource(R.color.color_ffffff)
        }
    }

    inner class ItemAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_single_select) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_item, item)

            if (!isNightMode) {
                holder.setTextColor(R.id.tv_item, context.resources.getColor(R.color.color_383838))
            } else {
                holder.setTextColor(R.id.tv_item, context.resources.getColor(R.color.color_ffffff))
            }

        }
    }

    /**
     * 显示弹框
     * @param anchor
     */
    fun showCentered(anchor: View) {
        //先测量contentView的高度
        val measureSpec = MeasureSpec.makeMeasureSpec(Resources.getSystem().displayMetrics.heightPixels, MeasureSpec.AT_MOST)
        // Uses the screen height as the AT_MOST bound for both width and height, so measuredWidth
        // is known before the popup is shown.
        contentView.measure(measureSpec, measureSpec)
        //在anchor下方水平居中显示
        val parentWidth = anchor.width
        val contentWidth = contentView.measuredWidth
        // The offset centres the content under the anchor: a 400 px anchor and 300 px content give
        // x = 50. Content wider than the anchor gives a negative offset.
        showAsDropDown(anchor, (parentWidth - contentWidth) / 2, 0, Gravity.START)
    }

    /**
     * 设置显示数据
     */
    fun setDisplayData(displayData: List<String>) {
        adapter.setList(displayData)
    }
}
