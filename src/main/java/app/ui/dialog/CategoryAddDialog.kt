/*
 * Collects a category name and passes it to the listener on confirm. An empty field shows a toast
 * and leaves the dialog open, while cancel and close just dismiss it.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.soldalin.memorandum.simple.R
import com.jljz.ok.utils.ToastUtils

class CategoryAddDialog(context: Context) : BaseDialog(context) {
    override val layoutId: Int = com.yx.step.pingan.R.layout.dialog_category_add

    /**
     * Receives the text exactly as typed; only an empty string is rejected.
     */
    var listener: ((String) -> Unit)? = null

    override fun initView() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_category_name).text.toString()
            if (name.isNotEmpty()) {
                listener?.invoke(name)
                // Runs after the listener, so the callback sees the dialog still showing.
                dismiss()
            } else {
                ToastUtils.showLong("请输入分类名称")
            }
        }
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override val widthRatio: Float = 0.75f
    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null
}
