/*
 * Shows picture paths, loading each with Glide into an image view and marking the ones the caller
 * has flagged as chosen. setSelected only changes the stored paths. convert reads them when a row
 * is bound, so a mark changes on that row's next bind.
 */
package app.ui.adapter.list

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yx.step.pingan.R
import com.bumptech.glide.Glide

/**照片adapter*/
class AlertDialogKt : BaseQuickAdapter<String, BaseViewHolder>( R.layout.pic_item){
    private val selectedPaths:MutableList<String> = mutableListOf()
    fun setSelected(path:String,yes:Boolean){
            if (yes){
                selectedPaths.add(path)
            }else{
                selectedPaths.remove(path)
            }

    }
    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.iv_pic)
        // A path that fails to load shows the placeholder picture instead.
        Glide.with(context).load(item).error(R.mipmap.iv_pic_bg).into(imageView)
        val chooseStateView = holder.getView<ImageView>(R.id.iv_choose_state)
        if (selectedPaths.contains(item) ){
            //如果该图片已被选择
            chooseStateView.setImageResource(R.mipmap.iv_choose)
        }else{
            //没有被选择
            chooseStateView.setImageResource(R.mipmap.iv_no_choose)
        }
    }

}
