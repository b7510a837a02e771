/*
 * A dialog for binding or unbinding a secure phone number with an SMS code. The constructor stores
 * the prompt text, phone and mode, and initView fills the fields and wires three listeners. The
 * send link requests a code and starts a countdown driven by the main-thread handler, which
 * rewrites the link's label each second until it unlocks. The confirm button then either binds the
 * phone or unbinds it through a coroutine request. On success it dismisses and posts
 * FromLoginMsg(1) on EventBus.
 */
package app.ui.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.remote.datasource.RemoteDataSource
import app.ui.ext.isMobileNumber
import app.ui.ext.showToast
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.api.NEW_URL
import com.soldalin.memorandum.simple.api.RetrofitClient
import com.soldalin.memorandum.simple.bean.CancelSecureMobileBean
import com.soldalin.memorandum.simple.bean.FromLoginMsg
import com.soldalin.memorandum.simple.bean.SettingSecureBean
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.isInternetAvailable
import com.jljz.ok.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhoneDialog(context: Activity, text: String, phone: String, type: String) :
    BaseDialog(context) {
    /**
     * Mode chosen at construction: "1" runs the bind request on confirm, and any other value runs
     * the unbind request.
     */
    var type: String? = null
        private set
    private var message: String? = null
    private var phone: String? = null
    private var onSureListener: OnSureListener? = null
    override val layoutId = com.yx.step.pingan.R.layout.dialog_phone

    override fun getEmptyPanel() = null

    override fun getEmptyView() = null

    override fun getDimAmount() = 0.8F
    /**
     * The message id that the handler both posts and checks, so only countdown messages advance
     * the timer.
     */
    val msgWhat = 1
    /**
     * Seconds left on the resend lock; it is reset to 60 on each send before the first tick.
     */
    var countdown = 60

    // Ticks once per second while the resend button is locked
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Each tick decrements first, so a reset to 60 shows 59 straight away. After about 59
            // one-second ticks it reaches 0 and the else branch unlocks.
            if (msg.what == msgWhat) {
                countdown--
                if (countdown > 0) {
                    setSendable(false)
                    sendEmptyMessageDelayed(msgWhat, 1000)
                    findViewById<TextView>(R.id.tv_send).text = "${countdown}S后重新发送"
                    findViewById<TextView>(R.id.tv_send).isEnabled = false
                } else {
                    setSendable(true)
                    // Clears any queued tick so the chain stops once the link is re-enabled.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_send).text = "重新获取验证码"
                    findViewById<TextView>(R.id.tv_send).isEnabled = true

                }
            }
        }
    }

    fun setSendable(b: Boolean) {

    }

    init {
        this.message = text
        this.phone = phone
        this.type = type
    }

    override fun initView() {
        setCanceledOnTouchOutside(true)

        // A phone equal to the "not set" sentinel leaves the field empty. Otherwise the current
        // number is prefilled.
        findViewById<EditText>(R.id.ed_phone).setText(if (phone == "未设置") "" else phone)
        // After prefilling, the phone field is reused as hint text: the sentinel or an empty value
        // is swapped for a placeholder prompt, and a real number stays as the hint.
        when (phone) {
            "未设置", "" -> phone = "请输入手机号"
        }
        findViewById<EditText>(R.id.ed_phone).hint = phone
        findViewById<TextView>(R.id.tv_msg).text = message
        findViewById<TextView>(R.id.tv_send).onClick {
            // Both checks must pass, the 11-character length and isMobileNumber, before any SMS
            // request is made.
            if (findViewById<EditText>(R.id.ed_phone).text.toString().length != 11 || !isMobileNumber(findViewById<EditText>(R.id.ed_phone).text.toString())) {
                showToast("请输入正确的手机号码")
                return@onClick
            }
            val map = hashMapOf<String, Any>().apply {
                put("phoneNumber", findViewById<EditText>(R.id.ed_phone).text.toString())
            }

            val dataSource = RemoteDataSource()

            // The getSMS result is not inspected here. The countdown below starts as soon as the
            // call returns, whatever the outcome.
            dataSource.getSMS(
                map
            )
            countdown = 60
            handler.sendEmptyMessage(msgWhat)
        }

        RxUtils.doubleClick(findViewById<TextView>(R.id.btn_confirm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // An empty phone or code ends the click silently, with no toast.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_phone).text)) {
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.ed_code).text)) {
                    return
                }
                if (isInternetAvailable()) {
                    if (type == "1") {
                        // Reads both fields inside the coroutine, so the values sent are those
                        // present when it runs.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val settingSecureBean = SettingSecureBean()
                                settingSecureBean.mobile =
                                    findViewById<EditText>(R.id.ed_phone).text.toString()
                                settingSecureBean.verifyCode =
                                    findViewById<EditText>(R.id.ed_code).text.toString()
                                val resp =
                                    RetrofitClient(NEW_URL).service.setPhone(
                                        settingSecureBean
                                    )
                                // Only code 200 counts as success. Any other code shows the server
                                // message and leaves the dialog open for another try.
                                if (resp.code == 200) {
                                    dismiss()
                                    EventBus.getDefault().post(FromLoginMsg(1))

                                } else {
                                    showToast(resp.message)
                                }
                            } catch (e: Exception) {
                                // Any exception from building or sending the request is shown raw
                                // as a toast, and the dialog stays open.
                                showToast(e.toString())
                            }
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                // Unbinding sends only the verification code; the phone field is
                                // not included in this request.
                                val cancelSecureMobileBean = CancelSecureMobileBean(
                                    findViewById<EditText>(R.id.ed_code).text.toString()
                                )
                                val resp =
                                    RetrofitClient(NEW_URL).service.cancelSecureMobile(
                                        cancelSecureMobileBean
                                    )
                                if (resp.code == 200) {
                                    ToastUtils.showLong("解绑成功")
                                    // A listener must be set before a successful unbind. It is
                                    // notified before dismiss, and if it is missing the !! throws,
                                    // the catch below toasts it and the dialog stays open.
                                    getOnSureListener()!!.onSure()
                                    dismiss()
                                    EventBus.getDefault().post(FromLoginMsg(1))

                                } else {
                                    showToast(resp.message)
                                }
                            } catch (e: Exception) {
                                showToast(e.toString())
                            }
                        }
                    }
                } else {
                    showToast("网络连接失败")
                }
            }
        })
        findViewById<EditText>(R.id.ed_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The hint is cleared on any edit, so it stays blank even if the user later
                // empties the field.
                findViewById<EditText>(R.id.ed_phone).hint = ""
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }

    fun setOnSureListener(listener: OnSureListener) {
        this.onSureListener = listener
    }

    fun getOnSureListener(): OnSureListener? {
        return onSureListener
    }

    /**
     * Callback used only after a successful unbind.
     */
    interface OnSureListener {
        fun onSure()
    }


}
