/*
 * A consent dialog whose body text has two tappable links, which open the privacy page and the
 * user-agreement page through WebHelper. Callers use showAgreementDialog, which sets the callback
 * and owner activity before calling show(). onCreate then sets the layout and window size and
 * calls initView, which builds the text and wires the buttons. Cancel calls onDelay and leaves the
 * dialog open, while agree calls onAgree and then dismisses it. Touches outside the dialog don't
 * cancel it, and the back key finishes the owner activity.
 */
package com.soldalin.memorandum.simple.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.ui.wb.WebHelper
import com.jljz.ok.utils.SpanUtils

class AgreementDialog : Dialog {
    /**
     * Stays null until setCallBack runs, and both button listeners dereference it with !!, so it
     * must be set before either button is tapped.
     */
    private var mCallBack: AgreementCallBack? = null

    /**
     * Both functions pass a page key and a display title to WebHelper.showWeb. They are the
     * targets of the two links in the body text.
     */
    object Helper {
        fun showAgreement(context: Context) {
            WebHelper.showWeb(
                    context,
                    "user_agreement",
                    "用户协议"
            )
        }

        fun showPrivacy(context: Context) {
            WebHelper.showWeb(
                    context,
                    "privacy_agreement",
                    "隐私协议"
            )
        }
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}

    private fun initView() {
        findViewById<TextView>(R.id.tv_title)!!.text = "欢迎使用" + context.getString(com.igexin.push.R.string.app_name)
        // A transparent highlight stops the TextView from flashing a colored background when a
        // link span is tapped.
        findViewById<TextView>(R.id.tv_agreement)!!.highlightColor = Color.TRANSPARENT
        // SpanUtils applies each setForegroundColor and setClickSpan call to the segment appended
        // just before it. This is why only the two bracketed titles become colored links.
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
                .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(context)
                    }

                    // Forces the same blue and an underline when drawing, so the link color
                    // doesn't come from the TextView's default link color.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("和")
                .append("《用户服务协议》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
                .create()
        // Cancel doesn't dismiss the dialog, so it stays up until agree or back is pressed.
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            mCallBack!!.onDelay()
        }
        findViewById<TextView>(R.id.tv_agree)!!.setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(com.yx.step.pingan.R.layout.app_splash_dialog_agreement)
        setCanceledOnTouchOutside(false)
        with(window!!) {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // initView has to run after setContentView, because its findViewById calls search this
        // dialog's content.
        initView()
    }

    /**
     * Returns true for every key, so no key event reaches default handling. Back finishes
     * ownerActivity only if one was set.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
            return true
        }
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            // With a null activity no dialog is created and nothing is shown. The !! below is
            // reached only when activity is non-null.
            val dialog = activity?.let { AgreementDialog(it) }
            dialog?.apply {
                setCallBack(callBack)
                ownerActivity = activity!!
                show()
            }
        }
    }
}
