/*
 * Shows a dialog with a fixed layout and no enter or exit animators, built on BaseDialog. Its only
 * interaction is the cancel image, which closes it.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.yx.step.pingan.R

class HomeDialog(context: Context, position: Int) : BaseDialog(context) {

    private var position: Int? = -1

    init {
        this.position = position
    }

    override val layoutId: Int = R.layout.dialog_home2

    override val widthRatio: Float
        get() = 0.8f

    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun initView() {
        // A tap on the cancel image only calls dismiss and reports nothing back to the caller.
        val ivCancel = findViewById<ImageView>(com.soldalin.memorandum.simple.R.id.iv_push_cancle)
        ivCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }
}
