/*
 * Asks a yes/no question and forwards the choice to an optional Listener. Neither button dismisses
 * the dialog, so the listener must close it if needed, while a touch outside cancels it.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.soldalin.memorandum.simple.R

class ResetDialog(context: Context) : BaseDialog(context) {

    override val layoutId: Int = com.yx.step.pingan.R.layout.dialog_reset

    /**
     * Stays null until setOnResetListener is called; taps before that do nothing.
     */
    private var listener: Listener? = null

    @SuppressLint("SetTextI18n")
    override fun initView() {
        setCanceledOnTouchOutside(true)

        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            listener?.onNo()
        }

        findViewById<TextView>(R.id.tv_yes).setOnClickListener {
            listener?.onYes()
        }
    }

    fun setOnResetListener(listener: Listener?) {
        this.listener = listener
    }

    override val widthRatio: Float = 0.80f
    override fun getEnterAnimator(): Nothing? = null
    override fun getExitAnimator(): Nothing? = null

    interface Listener {
        fun onNo()
        fun onYes()
    }
}
