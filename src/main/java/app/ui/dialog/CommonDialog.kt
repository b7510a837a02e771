package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.yx.step.pingan.R

/**
 * The app's confirm dialog: an optional title, a message, a cancel and an ok button. Ok runs the
 * positive action, then closes; cancel only closes. Built through [showAlertDialog].
 */
class CommonDialog(context: Context, private val options: Options) : BaseDialog(context) {

    override val layoutId: Int = R.layout.dialog_common

    override fun initView() {
        setCancelable(options.mCancelable)
        setCanceledOnTouchOutside(options.mCancelable)
        findViewById<TextView>(R.id.tv_common_title).apply {
            text = options.mTitle
            visibility = if (options.mTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_common_content).text = options.mContent
        findViewById<TextView>(R.id.tv_common_cancel).apply {
            text = options.mNegativeText
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_common_ok).apply {
            text = options.mPositiveText
            setOnClickListener {
                options.mPositiveAction?.invoke()
                dismiss()
            }
        }
    }

    class Options {
        internal var mTitle: String? = null
        internal var mContent: String = ""
        internal var mPositiveText: String = "确定"
        internal var mNegativeText: String = "取消"
        internal var mCancelable: Boolean = true
        internal var mPositiveAction: (() -> Unit)? = null

        fun setTitle(title: String) {
            mTitle = title
        }

        fun setContent(content: String) {
            mContent = content
        }

        fun setPositiveText(text: String) {
            mPositiveText = text
        }

        fun setNegativeText(text: String) {
            mNegativeText = text
        }

        fun setCancelable(cancelable: Boolean) {
            mCancelable = cancelable
        }

        fun setPositiveAction(action: () -> Unit) {
            mPositiveAction = action
        }
    }
}
