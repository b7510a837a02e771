/*
 * Builds the "mine" screen: initData wires every row's click handler, initView shows the stored
 * login-day count, and onResume keeps the theme icon in step with the saved night flag. The theme
 * icon flips the "isNight" flag in SPUtils, switches the SkinManager skin and posts a WallMsg over
 * EventBus. Most rows go through RxUtils.doubleClick and start one activity or open a web page
 * through WebHelper. The privacy-box row fetches the password from the server in a main-thread
 * coroutine and caches it in SharedPreUtils. It then opens NumberPassActivity or a dialog that
 * leads to PasswordActivity.
 */
package com.soldalin.memorandum.simple.ui.mine

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog.showAlertDialog
import app.ui.ext.showToast
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.api.NEW_URL
import com.soldalin.memorandum.simple.api.RetrofitClient
import com.soldalin.memorandum.simple.bean.WallMsg
import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.soldalin.memorandum.simple.ui.home.setting.NumberPassActivity
import com.soldalin.memorandum.simple.ui.home.setting.PasswordActivity
import com.soldalin.memorandum.simple.ui.home.setting.SettingAllActivity
import com.soldalin.memorandum.simple.ui.wb.WebHelper
import com.soldalin.memorandum.simple.util.RxUtils
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.isInternetAvailable
import com.soldalin.memorandum.simple.view.skin.SkinManager
import com.jljz.ok.utils.SPUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MineFragment : BaseFragment() {
    // Job of the privacy-box password query
    var querySecurityJob: Job? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    override fun initData() {
        requireView().findViewById<ImageView>(R.id.iv_schema).setOnClickListener {
            // The flag defaults to false, so on a fresh install the first tap takes the night
            // branch and stores true.
            if (SPUtils.getInstance().getBoolean("isNight", false)) {
                requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_sun_white)
                SPUtils.getInstance().put("isNight", false)
                SkinManager.getInstance().changeSkin("white")
                // Code 123 goes with the white skin and 124 with the black one; the receivers live
                // elsewhere on the EventBus.
                EventBus.getDefault().post(WallMsg(123))
            } else {
                requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_night_black)
                SPUtils.getInstance().put("isNight", true)
                SkinManager.getInstance().changeSkin("black")
                EventBus.getDefault().post(WallMsg(124))
            }
        }
        // Each row from here on registers an RxUtils.OnEvent callback through RxUtils.doubleClick;
        // onEventClick starts the row's activity.
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_collect), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), CollectActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_recycle), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireContext(), NoteRecycleActivity::class.java))
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_remind), object :RxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), ProtectActivity::class.java))
            }

        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_feedback), object :RxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
            }

        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(requireActivity(), SettingAllActivity::class.java))
            }
        })


        RxUtils.doubleClick(requireView().findViewById(R.id.rl_ysx), object :RxUtils.OnEvent{
            override fun onEventClick() {
                // When connectivity is missing, only a toast is shown and no coroutine or request
                // is started.
                if (isInternetAvailable()) {
                    // The coroutine runs on Dispatchers.Main, so the result can start activities
                    // and show dialogs without switching threads.
                    querySecurityJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val result = RetrofitClient(NEW_URL).service.getQuerySecurity()
                            // Only code 200 is handled further; any other code shows the server's
                            // message as a toast.
                            when (result.code) {
                                200 -> {
                                    if(result.data!=null){
                                        // The server value overwrites the cached "pass" before the
                                        // check below, so that check sees the fresh password
                                        // rather than an older one.
                                        SharedPreUtils.getInstance().setParam("pass", result.data!!.privacyPassword)
                                        // A missing key falls back to "", so a non-empty string
                                        // means the server returned a password.
                                        if(!TextUtils.isEmpty(SharedPreUtils.getInstance().getParam("pass","").toString())){
                                            val intent = Intent(requireActivity(), NumberPassActivity::class.java)
                                            // FLAG_ACTIVITY_NEW_TASK is set on this intent,
                                            // although it is started from the fragment.
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            intent.putExtra("isCode",true)
                                            // The stored "isHand" value is cast to Boolean with a
                                            // false default; a stored value of any other type
                                            // would throw, and the catch below would show it as a
                                            // toast.
                                            intent.putExtra("isHand",SharedPreUtils.getInstance().getParam("isHand",false) as Boolean)
                                            // The extras are isCode = true, the cached isHand flag
                                            // and formMain = 1.
                                            intent.putExtra("formMain",1)
                                            startActivity(intent)
                                        }else{
                                            requireActivity().showAlertDialog {
                                                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                                                setPositiveText("前往设置")
                                                setNegativeText("确认退出")
                                                setPositiveAction {
                                                    startActivity(Intent(requireActivity(), PasswordActivity::class.java))
                                                }
                                            }
                                        }



                                    }else{
                                        // A 200 response with null data is handled like a missing
                                        // password and shows the same set-password dialog.
                                        requireActivity().showAlertDialog {
                                            setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                                            setPositiveText("前往设置")
                                            setNegativeText("确认退出")
                                            setPositiveAction {
                                                startActivity(Intent(requireActivity(), PasswordActivity::class.java))
                                            }
                                        }
                                        // Clearing "pass" and "isHand" keeps the local cache
                                        // matching the server's empty state for later reads of
                                        // those keys.
                                        SharedPreUtils.getInstance().setParam("pass", "")
                                        SharedPreUtils.getInstance().setParam("isHand", false)
                                    }




                                }
                                else -> {
                                    showToast(result.message)
                                }
                            }
                        } catch (e: Exception) {
                            // Exceptions thrown by the request or the handling above are shown as
                            // their toString text, and the coroutine ends.
                            showToast(e.toString())
                        }
                    }
                } else {
                    showToast("网络连接失败")
                }


            }

        })


        RxUtils.doubleClick(requireView().findViewById(R.id.rl_sdk), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // showWeb gets the hosting activity, a page key and a title; the next row calls it
                // the same way with a different key and title.
                WebHelper.showWeb(activity,"sdk_list_agreement","第三方SDK列表")
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.rl_detailed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(activity,"detailed_list_agreement","收集个人信息明示清单")
            }
        })




    }

    override fun initView() {
        // The count defaults to 1 when it has never been stored, so the label never shows zero
        // days.
        val loginDay = SPUtils.getInstance().getInt("loginDay", 1)
        requireView().findViewById<TextView>(R.id.tv_login_time).text = "已连续记录${loginDay}天"
    }

    override fun onResume() {
        super.onResume()
        // Re-reading the flag on every resume keeps the icon correct if the theme was changed
        // while this fragment was not visible.
        if (!SPUtils.getInstance().getBoolean("isNight", false)) {
            requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_sun_white)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_schema).setImageResource(R.drawable.iv_night_black)
        }
    }
}
