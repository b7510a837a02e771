/*
 * Runs a four-digit PIN screen in three flows: creating a PIN (entered twice), unlocking the
 * privacy screen, and cancelling protection, with optional fingerprint unlock. initData reads the
 * mode flags from the launching intent and calls getPass, which fetches the stored password from
 * the server; while it is empty, setPass follows the create flow. Digit taps reach setPass through
 * onClick, which lights one of the four images in img per digit and acts once four are held. Wrong
 * entries are counted and timestamped in SPUtils so a 300000 ms lockout outlasts the activity, and
 * server calls run in main-dispatcher coroutines that report failures as toasts.
 */
package com.soldalin.memorandum.simple.ui.home.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.ui.dialog.ResetDialog
import app.ui.ext.showToast
import com.soldalin.memorandum.simple.api.NEW_URL
import com.soldalin.memorandum.simple.api.RetrofitClient
import com.soldalin.memorandum.simple.bean.CancelPasswordBean
import com.soldalin.memorandum.simple.bean.FromLoginMsg
import com.soldalin.memorandum.simple.bean.QuerySecurityBean
import com.soldalin.memorandum.simple.bean.SetPasswordBean
import com.soldalin.memorandum.simple.ui.base.BaseVMActivity
import com.soldalin.memorandum.simple.ui.mine.PrivacyActivity
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.soldalin.memorandum.simple.util.isInternetAvailable
import com.soldalin.memorandum.simple.vm.NoteViewModel
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.ToastUtils
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.activity_number_pass.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

/**
 * With a stored password, isCode or isHand selects the unlock flow and a correct PIN opens
 * PrivacyActivity; with neither set, a correct PIN cancels protection on the server.
 */
class NumberPassActivity : BaseVMActivity<NoteViewModel>(), View.OnClickListener {
    /**
     * True after the first four digits of a new PIN are taken, while the screen waits for the
     * confirming entry.
     */
    var isSecond = false
    /**
     * The four digit indicators in order; index passNumber.length - 1 is the image for the latest
     * digit, so the list must hold exactly four to match the limit in setPass.
     */
    var img = ArrayList<ImageView>()
    /**
     * Digits typed so far, at most four; every complete entry that is judged locally clears it.
     */
    var passNumber = ""
    var firstPassNumber = ""
    private var isChecked = false
    var isCode = false
    var isHand = false
    var isSplash = 0
    var formMain = 0
    private var mFingerprintManager: FingerprintManager? = null
    /**
     * Opened on every successful unlock, by PIN or fingerprint; initData builds it with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    var ysxIntent: Intent? = null
    // Kept beside passTime, so leaving and reopening the screen does not start the count again.
    var failCount: Int
        get() = SPUtils.getInstance().getString("passFailCount", "0").toInt()
        set(value) = SPUtils.getInstance().put("passFailCount", value.toString())
    var errorInt: Int = 0
    /**
     * Filled by getPass from the server; an empty value is what sends setPass into the create
     * flow.
     */
    var privacyPassword = ""
    /**
     * Runs the delayed fingerprint start from onResume; onDestroy cancels it.
     */
    var timer = Timer()
    /**
     * Passed to authenticate so onDestroy can stop a scan that is still running.
     */
    private var mCancellationSignal = CancellationSignal()
    /**
     * 身份验证回调方法
     */
    @SuppressLint("ResourceAsColor")
    private val mAuthenticationCallback =
        object : FingerprintManager.AuthenticationCallback() {
            // A match fills all four indicators and opens the privacy screen without touching
            // failCount or the stored lockout time.
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                super.onAuthenticationSucceeded(result)
                tv_msg.text = "指纹解锁成功"
                tv_msg.setTextColor(resources.getColor(R.color.color_29BC27))
                iv_hand.setImageDrawable(getDrawable(R.mipmap.icon_hand_success))
                for (view in img) {
                    view.setImageDrawable(getDrawable(R.mipmap.ic_selected))
                }
                startActivity(ysxIntent)
                finish()
            }

            // A non-matching finger only changes the message and icon; the scan keeps running and
            // failCount is not raised, so fingerprint misses never start the PIN lockout.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                tv_msg.text = "指纹识别失败，请重试"
                tv_msg.setTextColor(resources.getColor(R.color.color_D74D4E))
                iv_hand.setImageDrawable(getDrawable(R.mipmap.icon_hand_los))
            }

            // Only the lockout error is shown; any other error code leaves the screen unchanged.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                super.onAuthenticationError(errorCode, errString)
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                    tv_msg.text = "失败次数过多，请稍后尝试"
                    tv_msg.setTextColor(resources.getColor(R.color.color_D74D4E))
                }
            }


            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                super.onAuthenticationHelp(helpMsgId, helpString)

            }
        }

    /**
     * The flags must be read before getPass runs, since getPass picks the title from isChecked and
     * isCode.
     */
    override fun initData() {
        img.add(iv_one)
        img.add(iv_two)
        img.add(iv_three)
        img.add(iv_four)
        isChecked = intent.getBooleanExtra("isChecked", false)
        isHand = intent.getBooleanExtra("isHand", false)
        isCode = intent.getBooleanExtra("isCode", false)
        isSplash = intent.getIntExtra("splash", 0)
        formMain = intent.getIntExtra("formMain", 0)
        ysxIntent = Intent(this, PrivacyActivity::class.java)
        ysxIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        getPass()
        // The forget link runs a reset dialog; on confirm it asks the server to reset the password
        // and, on code 200, clears both unlock flags.
        RxUtils.doubleClick(tv_forget, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val resetDialog = ResetDialog(this@NumberPassActivity)
                resetDialog.setOnResetListener(object : ResetDialog.Listener {
                    override fun onYes() {
                        if (isInternetAvailable()) {
                            resetPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val apiService = RetrofitClient(NEW_URL).service
                                    val result = apiService.resetPrivacyPassword()
                                    if (result.code == 200) {
                                        // The password is gone: the screen now creates a new one.
                                        isCode = false
                                        isHand = false
                                        showToast("重置密码消息已发送至您的手机")
                                    } else {
                                        showToast(result.message)
                                    }
                                } catch (e: Exception) {
                                    showToast("${e}")
                                }
                                // Runs after success, a server error or an exception alike, so the
                                // dialog always closes and privacyPassword is fetched again.
                                resetDialog.dismiss()
                                getPass()
                            }
                        } else {
                            showToast("网络连接失败")
                        }
                    }

                    override fun onNo() {
                        resetDialog.dismiss()
                    }

                })
                resetDialog.show()
            }
        })
    }

    /**
     * Each holds the most recently launched request of its kind; a new launch replaces the
     * reference.
     */
    private var queryPasswordJob: Job? = null
    private var setPasswordJob: Job? = null
    private var cancelPasswordJob: Job? = null
    private var resetPasswordJob: Job? = null
    /**
     * On code 200 the password goes both into privacyPassword and the "pass" preference; an empty
     * password leaves the title and forget link as they were.
     */
    fun getPass() {
        if (isInternetAvailable()) {
            queryPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val apiService = RetrofitClient(NEW_URL).service
                    val result = apiService.getQuerySecurity()
                    if (result.code == 200) {
                        val bean = result.data as QuerySecurityBean
                        privacyPassword = bean.privacyPassword
                        SharedPreUtils.getInstance().setParam("pass", privacyPassword)
                        if (!TextUtils.isEmpty(privacyPassword)) {
                            if (isChecked) {
                                tv_top.text = "取消4位数字密码"
                                iv_back.visibility = View.VISIBLE
                            }
                            tv_forget.visibility = View.VISIBLE
                        }
                        // Runs after the isChecked title, so with both flags set the entry title
                        // wins.
                        if (isCode) {
                            tv_top.text = "输入4位数字密码"
                        }
                    } else {
                        showToast(result.message)
                    }
                } catch (e: Exception) {
                    showToast("${e}")
                }
            }
        } else {
            showToast("网络连接失败")
        }
    }

    /**
     * Pads the top bar for the status bar, then routes all ten digit keys plus delete and back
     * through onClick.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        listOf<View>(tv_0, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_8, tv_9, iv_delete, iv_back).forEach { it.setOnClickListener(this) }
    }

    override fun onClick(view: View?) {
        when (view) {
            tv_0 -> setPass("0")
            tv_1 -> setPass("1")
            tv_2 -> setPass("2")
            tv_3 -> setPass("3")
            tv_4 -> setPass("4")
            tv_5 -> setPass("5")
            tv_6 -> setPass("6")
            tv_7 -> setPass("7")
            tv_8 -> setPass("8")
            tv_9 -> setPass("9")
            // Clears the image for the last digit before shortening, while length - 1 still points
            // at it: "12" clears img[1] and leaves "1".
            iv_delete -> {
                if (passNumber.isNotEmpty()) {
                    img[passNumber.length - 1].setImageDrawable(getDrawable(R.mipmap.ic_back))
                    passNumber = passNumber.substring(0, passNumber.length - 1)
                }
            }
            // finish leads to onDestroy, which posts another FromLoginMsg with the codes swapped,
            // so leaving this way posts two messages.
            iv_back -> {
                if (isHand) {
                    EventBus.getDefault().post(FromLoginMsg(1))
                } else {
                    EventBus.getDefault().post(FromLoginMsg(3))
                }
                finish()
            }
        }
    }

    /**
     * The digit is appended only below four; while four digits stay held (a create or cancel
     * request running or refused), further taps relight the last image and rerun the four-digit
     * branch with the same PIN.
     */
    private fun setPass(s: String) {
        if (passNumber.length < 4) {
            passNumber += s
        }
        img[passNumber.length - 1].setImageDrawable(getDrawable(R.mipmap.ic_selected))
        //首次进入创建密码页
        if (TextUtils.isEmpty(privacyPassword)) {
            // First entry of a new PIN: it is saved in firstPassNumber and the indicators are
            // cleared for the confirming entry.
            if (passNumber.length == 4 && !isSecond) {
                //第一次密码输入结束
                isSecond = true
                firstPassNumber = passNumber
                passNumber = ""
                tv_top.text = "确认4位数字密码"
                for (view in img) {
                    view.setImageDrawable(getDrawable(R.mipmap.ic_back))
                }
            } else if (passNumber.length == 4 && isSecond) {
                //密码输入结束
                if (TextUtils.equals(passNumber, firstPassNumber)) {
                    //两次密码输入一致,提交设置密码请求
                    if (isInternetAvailable()) {
                        // Both fields are sent; on code 200 the screen posts FromLoginMsg(1) and
                        // closes, otherwise passNumber stays full and the next tap resubmits.
                        setPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val setPasswordBean =
                                    SetPasswordBean().also {
                                        it.confirmPrivacyPassword = firstPassNumber
                                        it.privacyPassword = passNumber
                                    }
                                val apiService = RetrofitClient(NEW_URL).service
                                val result = apiService.setPassword(setPasswordBean)
                                if (result.code == 200) {
                                    isChecked = true
                                    EventBus.getDefault().post(FromLoginMsg(1))
                                    finish()
                                } else {
                                    showToast(result.message)
                                }
                            } catch (e: Exception) {
                                showToast("$e")
                            }
                        }
                    } else {
                        showToast("网络连接失败")
                    }
                } else {
                    //两次输入密码不一致
                    isSecond = false
                    firstPassNumber = ""
                    passNumber = ""
                    tv_top.text = "创建4位数字密码"
                    showToast("两次输入密码不一致，请重新输入")
                    startIvAnimation()
                }
            }
        } else {
            /**
             * 1.验证密码次数不能超过3次
             * 2.未超过3次时进行密码验证,以及次数累计
             * 3.超过3次开始计时,5分钟内不能再次验证
             * 4.无论是否进行过指纹验证均走此借口
             */
            //获取上次失败时间
            var failTime: String = SPUtils.getInstance().getString("passTime", "0")
            //是否失败3次
            SPUtils.getInstance().getBoolean("passFail", false)
            //当前时间减去失败时间
            val subtract = BigDecimal(System.currentTimeMillis()).subtract(BigDecimal(failTime))
            // subtract is the time since the last lockout stamp; the default "0" gives the whole
            // epoch time, far past 300000, so a never-locked user goes straight to the check.
            // Locked at T, an entry at T+200000 gives 200000 and is refused, one at T+300001 is
            // checked.
            if (isCode || isHand) {
                // Unlock flow, used for both code and fingerprint modes, since a fingerprint
                // success never reaches setPass.
                if (subtract > BigDecimal(300000) && passNumber.length == 4) {
                    if (TextUtils.equals(passNumber, privacyPassword)) {
                        // A correct PIN clears the count and the stamp, so the next lockout needs
                        // three fresh failures.
                        failCount = 0
                        SPUtils.getInstance().put("passTime", "0")
                        SPUtils.getInstance().put("passFail", false)
                        startActivity(ysxIntent)
                        finish()
                    } else if (passNumber.length == 4) {
                        passNumber = ""
                        showToast("您输入的密码不正确，请重新输入")
                        startIvAnimation()
                        failCount++
                        if (failCount >= 3) {
                            SPUtils.getInstance()
                                .put("passTime", System.currentTimeMillis().toString())
                            SPUtils.getInstance().put("passFail", true)
                        }
                    }
                } else {
                    // During the window the full entry is thrown away without comparing it, so
                    // even the right PIN is refused and failCount does not change.
                    if (passNumber.length == 4) {
                        ToastUtils.showLong("失败次数过多,请五分钟之后再试")
                        passNumber = ""
                        for (view in img) {
                            view.setImageDrawable(getDrawable(R.mipmap.ic_back))
                        }
                    }
                }
            } else {
                //非指纹验证
                if (subtract > BigDecimal(300000) && passNumber.length == 4) {
                    // Cancel flow with the same lockout window and counting as the unlock flow
                    // above.
                    if (TextUtils.equals(passNumber, privacyPassword)) {
                        //取消密码保护
                        if (isInternetAvailable()) {
                            cancelPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    // The lockout state is cleared before the request is sent, so
                                    // it stays cleared even when the server refuses or the call
                                    // throws.
                                    failCount = 0
                                    SPUtils.getInstance().put("passTime", "0")
                                    SPUtils.getInstance().put("passFail", false)
                                    val cancelPasswordBean = CancelPasswordBean().also {
                                        it.privacyPassword = passNumber
                                    }
                                    val apiService = RetrofitClient(NEW_URL).service
                                    val result = apiService.cancelPassword(cancelPasswordBean)
                                    // On success the local fingerprint preference and the
                                    // ViewModel's privacy state are cleared before FromLoginMsg(2)
                                    // is posted.
                                    if (result.code == 200) {
                                        SharedPreUtils.getInstance().setParam("isHand", false)
                                        mViewModel.clearPrivacyState()
                                        EventBus.getDefault().post(FromLoginMsg(2))
                                        finish()
                                    } else {
                                        showToast(result.message)
                                    }
                                } catch (e: Exception) {
                                    showToast("$e")
                                }
                            }
                        } else {
                            showToast("网络连接失败")
                        }
                    } else if (passNumber.length == 4) {
                        passNumber = ""
                        showToast("您输入的密码不正确，请重新输入")
                        startIvAnimation()
                        failCount++
                        if (failCount >= 3) {
                            SPUtils.getInstance()
                                .put("passTime", System.currentTimeMillis().toString())
                            SPUtils.getInstance().put("passFail", true)
                        }
                    }
                } else {
                    // Locked: the fourth digit only shows the wait message and resets the entry.
                    if (passNumber.length == 4) {
                        ToastUtils.showLong("失败次数过多,请五分钟之后再试")
                        passNumber = ""
                        for (view in img) {
                            view.setImageDrawable(getDrawable(R.mipmap.ic_back))
                        }
                    }
                }
            }
        }
    }

    /**
     * Each indicator is emptied and shaken with its own new animation instance.
     */
    private fun startIvAnimation() {
        for (view in img) {
            view.setImageDrawable(getDrawable(R.mipmap.ic_back))
            view.startAnimation(ivAnimation())
        }
    }

    /**
     * Moves 20 px to the right and back; CycleInterpolator(2.0f) gives two swings per 100 ms run
     * and repeatCount 2 adds two more runs, so the shake lasts 300 ms.
     */
    private fun ivAnimation(): Animation {
        val translateAnimation = TranslateAnimation(0f, 20f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(2.0f)
        translateAnimation.repeatCount = 2
        translateAnimation.duration = 100
        return translateAnimation;
    }


    /**
     * Posts 3 in fingerprint mode and 1 otherwise, then stops both the scan and any pending timer
     * task.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isHand) {
            EventBus.getDefault().post(FromLoginMsg(3))
        } else {
            EventBus.getDefault().post(FromLoginMsg(1))
        }
        mCancellationSignal.cancel()
        timer.cancel()
    }

    /**
     * Each resume in fingerprint mode resets the message and icon and schedules another
     * authenticate call 1000 ms later on the shared Timer, reusing the same cancellation signal.
     */
    override fun onResume() {
        super.onResume()
        //指纹解锁模式下延时一秒开始指纹识别
        if (isHand) {
            tv_msg.text = ""
            iv_hand.setImageDrawable(getDrawable(R.drawable.icon_init_white))
            tv_forget.visibility = View.VISIBLE
            tv_top.text = "输入4位数字密码"
            iv_hand.visibility = View.VISIBLE
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mFingerprintManager =
                        getSystemService(FingerprintManager::class.java)
                    mFingerprintManager!!.authenticate(
                        null, mCancellationSignal, 0,
                        mAuthenticationCallback, null
                    )
                }
            }, 1000)
        } else {
            iv_hand.visibility = View.GONE
        }
    }

    /**
     * The ViewModel comes from Koin rather than being built here.
     */
    override fun initVM(): NoteViewModel {
        return getViewModel(NoteViewModel::class)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_number_pass
    }

    /**
     * Every emission of noteList writes each of its notes back through saveNote.
     */
    override fun startObserve() {
        mViewModel.noteList.observe(this, Observer {
            it.forEach { item ->
                mViewModel.saveNote(item)
            }
        })
    }
}
