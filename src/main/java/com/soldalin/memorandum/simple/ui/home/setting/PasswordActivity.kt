/*
 * Drives a privacy settings screen with a bound safety phone, a privacy-password switch and a
 * fingerprint switch. initData fetches the security record from the server, fills the phone label
 * and both switches, and caches the password and fingerprint flag in SharedPreUtils under "pass"
 * and "isHand". The switch listeners either send the user to NumberPassActivity or a PhoneDialog,
 * or check the fingerprint hardware, then undo the toggle when a rule fails. The needClick and
 * needClickHand flags let each listener skip a change that the code made itself. EventBus
 * messages, subscribed in initView and dropped in onDestroy, trigger a refresh, a reset or a
 * resync.
 */
package com.soldalin.memorandum.simple.ui.home.setting

import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.ui.dialog.PhoneDialog
import app.ui.dialog.showAlertDialog
import app.ui.ext.showToast
import com.soldalin.memorandum.simple.api.NEW_URL
import com.soldalin.memorandum.simple.api.RetrofitClient
import com.soldalin.memorandum.simple.bean.FromLoginMsg
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.util.isInternetAvailable
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_password.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PasswordActivity : BaseVMActivity<NoteViewModel>() {
    /**
     * True when the server returned a non-empty secureMobile; it decides whether the privacy
     * switch and unbind action may proceed or must first ask for a phone.
     */
    var isSet = false
    var phoneDialog: PhoneDialog? = null//安全手机弹窗
    var needClick = true//是否需要点击监听，与列表设置时状态判断是否为手动点击
    var needClickHand = true//是否需要点击监听，与列表设置时状态判断是否为手动点击
    var privacyPassword = ""//设置的隐私密码
    var phone = ""//设置的安全手机
    override fun setLayoutId(): Int {
        return com.yx.step.pingan.R.layout.activity_password
    }

    override fun initVM(): NoteViewModel {
        return getViewModel<NoteViewModel>()
    }

    override fun initData() {
        RefreshUser()
        mFingerprintManager = getSystemService(FingerprintManager::class.java)
    }

    /**
     * Runs only when the network is reachable; otherwise it shows a toast and dismisses the
     * progress dialog without touching the switches.
     */
    private fun RefreshUser() {
        if (isInternetAvailable()) {
            //启动协程
            refreshJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val service = RetrofitClient(NEW_URL).service
                    //请求
                    val result = service.getQuerySecurity()
                    // Dismissed on both the success and exception paths, so the progress dialog
                    // never stays up after the request ends.
                    dismissProgressDialog()
                    //判断是否成功
                    if (result.code == 200) {
                        val data = result.data
                        if (null != data) {
                            if (TextUtils.isEmpty(data.secureMobile)){
                                isSet=false
                                tv_phone.text="未设置"
                            }else{
                                isSet=true
                                tv_phone.text=data.secureMobile
                            }
                            // A switch only calls its listener when its state actually changes.
                            // Example: switch off, password present gives needClick false, so the
                            // listener call caused by the next line is skipped and resets the
                            // flag. If the states already match, no call happens and needClick
                            // stays true for the user's next tap.
                            needClick=sw_privacy.isChecked==!TextUtils.isEmpty(data.privacyPassword)
                            sw_privacy.isChecked=!TextUtils.isEmpty(data.privacyPassword)
                            privacyPassword=data.privacyPassword
                            SharedPreUtils.getInstance().setParam("pass",privacyPassword)
                            phone=data.secureMobile
                        } else {
                            isSet=false
                            tv_phone.text="未设置"
                        }
                    } else {
                        showToast(result.message)
                    }
                } catch (e: Exception) {
                    dismissProgressDialog()
                    showToast(e.toString())
                }
                // Runs after the try/catch, so the fingerprint switch is synced from preferences
                // even when the request failed, using the same skip-flag trick as the privacy
                // switch.
                needClickHand=sw_hand.isChecked==SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
                sw_hand.isChecked=SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
            }
        } else {
            showToast("网络连接失败")
            dismissProgressDialog()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.onClick {
            finish()
        }
        //指纹管理器
        val fingerprintManager = getSystemService(FingerprintManager::class.java)
        sw_privacy.onCheckedChange { buttonView, isChecked ->
            if (needClick){
                if (isSet){
                    //跳转密码设置
                    val intent=Intent(this@PasswordActivity,NumberPassActivity::class.java)
                    // Passes the switch state from before this toggle, so the receiving screen
                    // knows whether the user is turning the password on or off.
                    intent.putExtra("isChecked",!isChecked)
                    startActivity(intent)
                    needClick=false
                }else{
                    // Reuses a dialog that is already showing instead of stacking a second one.
                    if (this@PasswordActivity.phoneDialog == null || !this@PasswordActivity.phoneDialog!!.isShowing) {
                        this@PasswordActivity.phoneDialog =
                            PhoneDialog(
                                this@PasswordActivity,
                                "请先设置安全手机，以便忘记隐私密码时可进行重置","","1"
                            )
                    }
                    this@PasswordActivity.phoneDialog?.show()
                    needClick=false
                    // Reverts the toggle because no phone is bound; needClick was set false just
                    // above so the listener call this causes lands in the else branch and only
                    // restores the flag.
                    sw_privacy.isChecked=false
                }
            }else{
                needClick=true
            }
        }
        // The whole listener is skipped below API 23 (M), so on those devices toggling never saves
        // "isHand".
        sw_hand.onCheckedChange { buttonView, isChecked ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (needClickHand){
                    when {
                        // Any failed check below sets needClickHand false before reverting the
                        // switch, so the listener call from the revert is ignored rather than
                        // checked again.
                        fingerprintManager == null -> {
                            showToast("该设备暂不支持指纹功能")
                            sw_hand.isChecked=false
                            needClickHand=false
                            return@onCheckedChange
                        }
                        !fingerprintManager.isHardwareDetected -> {
                            showToast("该设备暂不支持指纹功能")
                            sw_hand.isChecked=false
                            needClickHand=false
                            return@onCheckedChange
                        }
                        !fingerprintManager.hasEnrolledFingerprints() -> {
                            sw_hand.isChecked=false
                            needClickHand=false
                            showToast("请先给此设备添加指纹")
                            return@onCheckedChange
                        }
                    }
                    // Fingerprint can only be enabled while the privacy password switch is on,
                    // since the password is the fallback when fingerprint fails.
                    if (!sw_privacy.isChecked){
                        needClickHand=false
                        sw_hand.isChecked=false
                        showToast("请先开启隐私密码，以便指纹验证失败可用隐私密码验证")
                        return@onCheckedChange
                    }
                    // Only a toggle that passed every check reaches this point and is saved.
                    SharedPreUtils.getInstance().setParam("isHand", isChecked)
                }else{
                    needClickHand=true
                }

            }
        }
        // Both branches open a mode "1" PhoneDialog showing the current phone, which is empty when
        // none is bound.
        cl_phone.onClick {
           if (isSet){
            phoneDialog = PhoneDialog(this@PasswordActivity,"安全手机用于忘记隐私密码时可进行重置操作",this@PasswordActivity.phone,"1")
            if (phoneDialog != null && !phoneDialog!!.isShowing) {
                phoneDialog!!.show()
            }
           }else{
            phoneDialog = PhoneDialog(this@PasswordActivity,"安全手机用于忘记隐私密码时可进行重置操作",this@PasswordActivity.phone,"1")
            if (phoneDialog != null && !phoneDialog!!.isShowing) {
                phoneDialog!!.show()
            }
           }
        }
        // Unbinding asks for confirmation first, then opens a mode "2" PhoneDialog; the unbind
        // only runs from that dialog's sure callback.
        RxUtils.doubleClick(cl_unbind, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (isSet){
                    showAlertDialog {
                        setTitle("解绑后，隐私项内容变为自动公开，确定解绑该账号吗？")
                        setPositiveText("确定")
                        setNegativeText("取消")
                        setPositiveAction {
                            if ((phoneDialog == null) || !(phoneDialog!!.isShowing)) {
                                phoneDialog = PhoneDialog(this@PasswordActivity, "安全手机号解绑",this@PasswordActivity.phone,"2")
                                phoneDialog!!.setOnSureListener(
                                    object : PhoneDialog.OnSureListener { override fun onSure() { mViewModel.unbindPhone()
                                        // Turning the fingerprint switch off and saving false
                                        // keeps the fingerprint setting from outliving the unbound
                                        // phone.
                                        sw_hand.isChecked=false
                                        SharedPreUtils.getInstance().setParam("isHand",false)
                                    } })
                            }
                            phoneDialog?.show()
                        }
                    }
                }else{
                    ToastUtils.showLong("请先设置安全手机！")
                }
            }
        })

    }

    private var mFingerprintManager: FingerprintManager? = null
    private var refreshJob: Job?=null
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    // 1：刷新安全信息；2：清除隐私密码并关闭指纹；3：同步指纹开关状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msgLogin: FromLoginMsg) {
        // All three tags are handled on the main thread, so they may change the switches directly.
        when (msgLogin.tag) {
            1 -> {
                RefreshUser()
            }
            2 -> {
                privacyPassword=""
                needClick=true
                // If the fingerprint switch is on, setting it off below calls the listener, so the
                // flag is set false to skip that call. If it is already off, no call happens and
                // the flag stays true.
                needClickHand=!sw_hand.isChecked
                sw_hand.isChecked=false
                // Clears the cached password and disables fingerprint in preferences, which
                // matches the UI reset above.
                SharedPreUtils.getInstance().setParam("pass",privacyPassword)
                SharedPreUtils.getInstance().setParam("isHand",false)
            }
            3->{
                // Same comparison as in RefreshUser: the skip flag is false only when the next
                // line will really flip the switch.
                needClickHand=sw_hand.isChecked==SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
                sw_hand.isChecked=SharedPreUtils.getInstance().getParam("isHand",false) as Boolean
            }
        }
    }

    override fun startObserve() {
        // Each emitted list of locked notes is written back note by note through saveNote; a null
        // list is treated as empty.
        mViewModel.lockedNoteList.observe(this, Observer { notes ->
            for (note in notes.orEmpty()) {
                mViewModel.saveNote(note)
            }
        })
    }
}
