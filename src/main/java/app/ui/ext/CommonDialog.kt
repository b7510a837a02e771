/*
 * Adds a chainable selected-state setter to BaseViewHolder.
 */
package app.ui.ext

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun BaseViewHolder.setSelected(viewId:Int, value:Boolean): BaseViewHolder {
    getView<View>(viewId).isSelected = value
    return this
}
