/*
 * Lists font colour swatches, each row a ShapeView filled with one colour int. The row whose
 * colour equals selectedColor is drawn as selected.
 */
package app.ui.adapter.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.memorandum.simple.view.ShapeView
import com.yx.step.pingan.R

class CommonDialog(data: List<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_note_func_font_color) {


    private var selectedColor: Int

    init {
        setList(data)
        // The first colour starts selected, so data must hold at least one colour or this throws.
        selectedColor = data[0]
    }

    fun selectColor(color: Int){

        val oldColor = selectedColor

        selectedColor = color
        // Only the old and new swatches are rebound, so convert redraws just their selected state.
        notifyItemChanged(data.indexOf(oldColor))
        notifyItemChanged(data.indexOf(color))

    }



    override fun convert(holder: BaseViewHolder, item: Int) {

        // A row whose root is not a ShapeView is left unchanged.
        val view = holder.itemView as? ShapeView ?: return

        view.setShapeColor(item)

        if (selectedColor == item) {
            /** 选中了 */
            view.isSelected = true
        } else {
            view.isSelected = false

        }


    }

}
