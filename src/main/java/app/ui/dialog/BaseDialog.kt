package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Base of the app's dialogs: shows [layoutId] in a window [widthRatio] of the screen wide, dims
 * the screen behind it by [getDimAmount], plays [getEnterAnimator] on show and [getExitAnimator]
 * before dismissal, then hands over to [initView].
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract val layoutId: Int

    open val widthRatio: Float = 0.8f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    open fun getDimAmount(): Float = 0.5f

    /** A view outside the panel; tapping it dismisses the dialog. */
    open fun getEmptyPanel(): View? = null

    /** Another dismissing view (for example a close area); null for none. */
    open fun getEmptyView(): View? = null

    abstract fun initView()

    private var exiting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(
                (context.resources.displayMetrics.widthPixels * widthRatio).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.setDimAmount(getDimAmount())
        }
        initView()
        getEmptyPanel()?.setOnClickListener { dismiss() }
        getEmptyView()?.setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        exiting = false
        getEnterAnimator()?.apply {
            setTarget(contentRoot())
            start()
        }
    }

    override fun dismiss() {
        if (exiting || !isShowing) {
            super.dismiss()
            return
        }
        val exit = getExitAnimator()
        if (exit == null) {
            super.dismiss()
            return
        }
        exiting = true
        exit.setTarget(contentRoot())
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                superDismiss()
            }
        })
        exit.start()
    }

    private fun superDismiss() {
        exiting = false
        super.dismiss()
    }

    private fun contentRoot(): View? =
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
}
