/*
 * Collects a feedback message, a category and a mobile number, checks them on submit, and hands a
 * FeedbackBean to the view model for sending. initView wires every listener. The category radio
 * group keeps feedbackType in step with the checked button and recolours all four buttons, using a
 * highlight colour picked by the isNight preference that is read at start. startObserve listens
 * for the view model's reply text, shows it and closes the screen. A separate contact dialog is
 * built on first use and reused after that.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import app.ui.ext.isMobileNumber

import com.soldalin.memorandum.simple.bean.FeedbackBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.vm.FeedbackViewModel
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.DeviceUtils
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.StringUtils
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Screen controller tied to FeedbackViewModel through BaseVMActivity; its own state is only the
 * chosen category, the night flag and the dialog.
 */
class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        //设置透明状态栏
        StatusBarUtil.setPaddingSmart(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)


        // isNight is read only here, so changing the stored preference while this screen is open
        // does not recolour it.
        isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (isNight) {
            // Paints rb_jy in the selected colour before any check event fires, to match the field
            // default feedbackType = 1.
            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_D3D3D3))
        } else {
            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_383838))
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
        val et_idea = findViewById<EditText>(R.id.et_idea)
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // This runs on every edit, so once the text reaches 200 or more characters, each
                // further change shows the limit toast again, including a deletion that still
                // leaves 200 or more.
                if (findViewById<EditText>(R.id.et_idea).getText().length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        val et_phone = findViewById<EditText>(R.id.et_phone)
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        // Each branch stores the category code, gives the checked button the day or night
        // highlight and turns the other three to color_888888; a checkedId outside these four ids,
        // such as when the group is cleared, changes neither the code nor the colours.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_jy -> {
                        feedbackType = 1
                        if (isNight) {
                            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_D3D3D3))
                        } else {
                            findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_383838))
                        }
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                    }
                    R.id.rb_ts -> {
                        feedbackType = 2
                        if (isNight) {
                            findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_D3D3D3))
                        } else {
                            findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_383838))
                        }
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                    }
                    R.id.rb_gz -> {
                        feedbackType = 3
                        if (isNight) {
                            findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_D3D3D3))
                        } else {
                            findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_383838))
                        }
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                    }
                    R.id.rb_qt -> {
                        // The last category is 99 rather than 4, so the codes sent are 1, 2, 3 and
                        // 99.
                        feedbackType = 99
                        if (isNight) {
                            findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_D3D3D3))
                        } else {
                            findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_383838))
                        }
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }

        })
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The phone check runs first, on the untrimmed text: it must be exactly 11
                // characters and pass isMobileNumber. A 10-digit entry fails on length alone and
                // never reaches isMobileNumber.
                if (findViewById<EditText>(R.id.et_phone).getText().toString().length != 11 || !isMobileNumber(
                        findViewById<EditText>(R.id.et_phone).getText().toString()
                    )) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                // The trim with it <= ' ' strips spaces and control characters such as tabs and
                // newlines from both ends, so a message made only of whitespace counts as empty.
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' })
                    || StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' })
                    || findViewById<EditText>(R.id.et_phone).getText().toString().length != 11
                ) {
                    ToastUtils.showShort("反馈内容或者联系人不能为空")
                    return
                }

                // The bean carries a fixed source tag, the app version and the device id alongside
                // the trimmed text and number.
                val bean = FeedbackBean()
                bean.appSource = "pazl"
                bean.appVersion = AppUtils.getAppVersionName()
                bean.deviceId = DeviceUtils.getUniqueDeviceId()
                bean.content = findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }
                bean.contactInformation =
                    findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }
                // This is whatever the radio group last set, or 1 if it never fired.
                bean.feedbackType = feedbackType
                // The result comes back asynchronously through feedbackMessage, observed in
                // startObserve; every tap that passes validation calls getFeedback again.
                mViewModel.getFeedback(bean)
            }

        })
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showContact()
            }

        })
    }

    /**
     * 联系客服弹窗
     */
    private var mDialog: Dialog? = null

    /**
     * 弹出联系客服的dialog
     */
    private fun showContact() {
        // The Dialog is created once per activity instance and kept in mDialog for later taps.
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.DialogTheme2)
        }
        // setContentView runs on every call and replaces the dialog's views, so the click
        // listeners below are attached again to the new views each time.
        mDialog!!.setContentView(R.layout.dialog_kf)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener { mDialog!!.dismiss() }
        // Copy puts a fixed plain-text value on the system clipboard under the label "Label" and
        // leaves the dialog open; only iv_fock or a touch outside closes it.
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            val cmb =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
            // The toast uses the application context, so it does not depend on the dialog's
            // window.
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    override fun startObserve() {
        // Whatever text the view model posts, null included, is shown and then the activity
        // finishes, so any posted reply ends the screen.
        mViewModel.feedbackMessage.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                ToastUtils.showShort(t)
                finish()
            }

        })
    }

    /**
     * Koin's getViewModel supplies the instance scoped to this activity.
     */
    override fun initVM(): FeedbackViewModel = getViewModel()
    override fun initData() {

    }

    override fun setLayoutId(): Int = R.layout.activity_feedback
    /**
     * Category code copied into the bean on submit: 1, 2, 3 or 99, starting at 1.
     */
    var feedbackType: Int = 1
    /**
     * Night flag loaded in initView; when true, the checked category uses color_D3D3D3 instead of
     * color_383838.
     */
    var isNight: Boolean = false
}
