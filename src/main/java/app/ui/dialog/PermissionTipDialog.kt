/*
 * Shows a permission hint with an optional custom message and two buttons. The bt_cancle button
 * notifies sureListener and then dismisses the dialog, while bt_quit only dismisses it.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.yx.step.pingan.R

class PermissionTipDialog(message: String, activity: Activity) : BaseDialog(activity) {

    private var message: String? = message

    /**
     * Assign this before the user taps. While it is null, a tap on bt_cancle only dismisses the
     * dialog.
     */
    var sureListener: OnSureListener? = null

    override val layoutId: Int = R.layout.dialog_permission_tip

    override val widthRatio: Float
        get() = 0.8f

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun initView() {
        // A null or empty message leaves the text that the layout already holds.
        if (!message.isNullOrEmpty()) {
            findViewById<TextView>(com.soldalin.memorandum.simple.R.id.tv_permission_tip).text = message
        }
        findViewById<TextView>(com.soldalin.memorandum.simple.R.id.bt_cancle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sureListener?.sure()
                dismiss()
            }
        })
        findViewById<TextView>(com.soldalin.memorandum.simple.R.id.bt_quit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    interface OnSureListener {
        fun sure()
    }
}
