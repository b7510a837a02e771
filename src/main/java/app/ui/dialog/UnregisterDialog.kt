/*
 * Shows an account-deregistration warning whose texts depend on type, and reports a confirm tap to
 * a Listener before dismissing.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import app.ui.ext.setOnClickAction
import com.soldalin.memorandum.simple.R

class UnregisterDialog(context: Context, private var type: Int) :
        BaseDialog(context) {

    override val layoutId: Int = com.yx.step.pingan.R.layout.dialog_unregist_account

    interface Listener {
        fun onClickAgree()
    }

    /**
     * Set only through setOnClickListen; if never set, confirm still dismisses without notifying
     * anyone.
     */
    var listener: Listener? = null
        private set

    override fun initView() {
        // Type 1 replaces the title and confirm label and shows its own body; any other value
        // keeps the layout's title and label.
        if (1 == type) {
            findViewById<TextView>(R.id.tv_title).text  = "确认注销"
            findViewById<TextView>(R.id.tv_sure).text = "确认"
            // fromHtml renders the font tag, so part of the sentence is coloured.
            findViewById<TextView>(R.id.tv_content).text =
                    Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_content).text =
                    Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickAction {
            listener?.onClickAgree()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickAction {
            dismiss()
        }
    }

    fun setOnClickListen(onClickListen: Listener) {
        listener = onClickListen
    }

    override val widthRatio: Float = 0.80f
    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null
}
