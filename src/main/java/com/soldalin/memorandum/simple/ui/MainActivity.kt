/*
 * Hosts the app's bottom tab bar and handles startup sign-in calls and taps on push notifications.
 * Each tab click runs one fragment transaction that hides every tab fragment created so far and
 * resets all tab visuals. It then adds the tab's fragment on first use, or shows the kept
 * instance, and highlights that tab. The tab views' isSelected flags are the shared record of
 * which tab is current. onCreate and onNewIntent both parse the notification payload before acting
 * on it, and onCreate also picks login or the privacy-password query depending on whether a token
 * is stored.
 */
package com.soldalin.memorandum.simple.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.jpush.android.api.JPushInterface
import com.yx.step.pingan.R
import com.soldalin.memorandum.simple.api.NEW_URL
import com.soldalin.memorandum.simple.api.RetrofitClient
import com.soldalin.memorandum.simple.bean.UseDayRequest
import com.soldalin.memorandum.simple.bean.UserBeanMsg
import com.soldalin.memorandum.simple.bean.WallMsg
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.ui.content.BaiduContentFragment
import com.soldalin.memorandum.simple.ui.home.HomeFragment
import com.soldalin.memorandum.simple.ui.mine.MineFragment
import com.soldalin.memorandum.simple.ui.news.NewsFragment
import com.soldalin.memorandum.simple.ui.splash.SplashActivity
import com.soldalin.memorandum.simple.util.ActivityUtil
import com.soldalin.memorandum.simple.util.AppRomutils
import com.soldalin.memorandum.simple.util.ChannelUtil
import com.soldalin.memorandum.simple.util.SharedPreUtils
import com.soldalin.memorandum.simple.util.isInternetAvailable
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.DeviceUtils
import com.jljz.ok.utils.ObjectUtils
import com.jljz.ok.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import app.ui.core.common.agreement.BaseDialog
import app.ui.dialog.HomeDialog
import app.ui.core.common.dialog.ImageRequest
import app.ui.ext.requestDeviceAdmin
import app.ui.ext.showToast
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Registered with EventBus from initView until onDestroy, so onEvent receives WallMsg posts on the
 * main thread while the activity is alive.
 */
class MainActivity : BaseActivity() {

    /**
     * Holds a url from the push payload: handleOpenClick sets it, or sets null for an empty url or
     * unparseable JSON, and dealPushResponse re-reads it from the intent's "intent" extra before
     * opening it.
     */
    private var action: String? = null

    //声明Fragments
    var currentFragment: Fragment? = null//当前页面
    /**
     * Created eagerly in initView because setDefaultFragment dereferences it with !!; the other
     * tab fragments stay null until their tab is first clicked and are then reused through show
     * and hide.
     */
    var newsFragment: Fragment? = null//资讯
    var mineFragment: MineFragment? = null
    var homeFragment: HomeFragment? = null//首页
    var baiduContentFragment:BaiduContentFragment?=null
    //存放Fragment集合
    val fragments = arrayListOf<Fragment>()
    var mPosition = 0//记录显示哪个Fragment
    /**
     * Round-trips through the saved-state bundle under the key "last_position".
     */
    var lastPosition = 0//前一个显示的Fragment

    var loaTime: Long = 0
    var hasBind = false
    var hideFragment: Fragment? = null
    var dialog: ImageRequest? = null
    var isbz = false
    /**
     * Time of the back press that last showed the exit hint; onBackPressed compares the next press
     * against it.
     */
    var firstTime: Long = 0
    var isNight = false
    var isHaveXfc = false
    var isNotSplash = false
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {

    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so showDeveiceManager's delayed runnable runs there.
     */
    val handler=Handler()
    override fun initView(savedInstanceState: Bundle?) {

        EventBus.getDefault().register(this)//注册
        // The stored night flag defaults to false and here only picks the bottom bar's background
        // drawable.
        isNight = SPUtils.getInstance().getBoolean("isNight",false)
        if(isNight==true){
            ll_bot.setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_black) //设置底部的背景
        }else{
            ll_bot.setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_white) //设置底部的背景
        }
        loaTime = System.currentTimeMillis()


        // Must be non-null before setDefaultFragment runs on the next line.
        if (newsFragment == null) {
            newsFragment = NewsFragment()
        }//默认首页
        setDefaultFragment()
        //四个tab的点击事件
        ll_one.setOnClickListener {
            //如果当前Fragment页面已经选中则不再进行其他操作
            if (ll_one.isSelected) {
                // Clicking the tab that is already current returns early, so no transaction runs
                // and no analytics event is sent.
                return@setOnClickListener
            }
            // Every tab handler follows the same order: queue hides for all created fragments,
            // reset all four tabs to the unselected look, then add or show this tab's fragment and
            // restyle only this tab. Skipping the hide step would leave two fragments visible in
            // fl_container.
            val manager =
                supportFragmentManager.beginTransaction()//开始一个事务
            hideFragment(manager)//隐藏Fragment
            updateDefault()//更新按钮背景
            MobclickAgent.onEvent(this,"home")

            // A first visit adds the fragment to the container; later visits only show the kept
            // instance, so its views and state survive tab switches.
            if (homeFragment == null) {//首页
                homeFragment = HomeFragment()
                manager.add(R.id.fl_container, homeFragment!!)
            } else {
                manager.show(homeFragment!!)
            }

            tv_one.setTextColor(resources.getColor(R.color.color_21E0AC))
            iv_one.setImageResource(R.drawable.icon_selected_tools)
            ll_one.isSelected = true
            manager.commit()//提交事务
        }
        ll_three.setOnClickListener {
            //如果当前Fragment页面已经选中则不再进行其他操作
            if (ll_three.isSelected) {
                return@setOnClickListener
            }
            val manager =
                supportFragmentManager.beginTransaction()//开始一个事务
            hideFragment(manager)//隐藏Fragment
            updateDefault()//更新按钮背景
            MobclickAgent.onEvent(this,"gxsp")
            if (newsFragment == null) {//资讯
                newsFragment =  NewsFragment()
                manager.add(R.id.fl_container, newsFragment!!)
            } else {
                manager.show(newsFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.color_21E0AC))
            iv_three.setImageResource(R.drawable.icon_selected_home)
            ll_three.isSelected = true
            manager.commit()//提交事务
        }
        ll_four.setOnClickListener {
            //如果当前Fragment页面已经选中则不再进行其他操作
            if (ll_four.isSelected) {
                return@setOnClickListener
            }
            val manager =
                supportFragmentManager.beginTransaction()//开始一个事务
            hideFragment(manager)//隐藏Fragment
            updateDefault()//更新按钮背景
            MobclickAgent.onEvent(this,"grzx")

            if (baiduContentFragment == null) {
                baiduContentFragment = BaiduContentFragment()
                manager.add(R.id.fl_container, baiduContentFragment!!)
            } else {
                manager.show(baiduContentFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.color_21E0AC))
            iv_four.setImageResource(R.drawable.icon_news_selected_white)
            ll_four.isSelected = true
            manager.commit()//提交事务

        }
        ll_two.setOnClickListener {
            //如果当前Fragment页面已经选中则不再进行其他操作
            if (ll_two.isSelected) {
                return@setOnClickListener
            }
            val manager =
                supportFragmentManager.beginTransaction()//开始一个事务
            hideFragment(manager)//隐藏Fragment
            updateDefault()//更新按钮背景
            MobclickAgent.onEvent(this,"grzx")

            if (mineFragment == null) {
                mineFragment = MineFragment()
                manager.add(R.id.fl_container, mineFragment!!)
            } else {
                manager.show(mineFragment!!)
            }
            iv_two.setImageResource(R.drawable.icon_selected_mine)
            tv_two.setTextColor(resources.getColor(R.color.color_21E0AC))
            ll_two.isSelected = true
            manager.commit()//提交事务
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //读取是否登陆
        val token = SPUtils.getInstance().getString("token")
        // With no network nothing is requested and only a toast appears. With a network, an empty
        // stored token leads to getUserBean, which calls getQuerySecurit itself on success, and a
        // stored token goes straight to getQuerySecurit.
        if(isInternetAvailable()){
            if (token.isNullOrEmpty()){
                getUserBean()
            }else{
                getQuerySecurit()
            }
        }else{
            showToast("网络连接失败")
        }
        ll_three.visibility = View.VISIBLE
        // handleOpenClick must run first, because it copies haotudata or the url from the payload
        // into this intent's extras, which dealPushResponse then reads.
        handleOpenClick(intent)
        dealPushResponse(intent)
        if (!isbz) {
            loaInter()
        }
    }
    private var querySecurityJob:  Job? = null

    /**
     * Fetches the privacy password on an IO coroutine and mirrors it into SharedPreUtils. A 200
     * with data stores data.privacyPassword under "pass". A 200 with null data clears "pass" and
     * sets "isHand" to false. Any other code, or an exception, only produces a toast.
     */
    fun getQuerySecurit(){
        //读取是否登陆
        val token = SPUtils.getInstance().getString("token")
        if(!isInternetAvailable() || token.isNullOrEmpty()){
            showToast("网络连接失败")
            return
        }
        // Each call starts a new coroutine and replaces the reference held in querySecurityJob.
        querySecurityJob=CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = RetrofitClient(NEW_URL).service.getQuerySecurity()
                if (result.code == 200) {
                    if(result.data!=null){
                        SharedPreUtils.getInstance().setParam("pass",result.data!!.privacyPassword)
                    }else{
                        SharedPreUtils.getInstance().setParam("pass","")
                        SharedPreUtils.getInstance().setParam("isHand",false)
                    }
                }else{
                    showToast(result.message)
                }
            } catch (e: Exception) {
                showToast(e.toString())
            }
        }
    }

    //请求登录
    private var loginJob: Job? = null

    /**
     * Requests a token on an IO coroutine, sending the stored token if there is one. On a 200 with
     * data it saves the new token, gives the user to BaseDialog's shared instance and posts
     * UserBeanMsg(2) for subscribers. It then chains into getQuerySecurit.
     */
    fun getUserBean() {
        // An empty stored token sends an empty map; LinkedHashMap keeps insertion order.
        val params: MutableMap<String, String> = LinkedHashMap()
        val token = SPUtils.getInstance().getString("token","")
        if (token.isNotEmpty()) {
            params["token"] = token
        }
        loginJob=CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = RetrofitClient(NEW_URL).service.getToken(params)
                if (result.code == 200) {
                    if (result.data != null) {
                        // The token has to be saved before getQuerySecurit runs, because that
                        // method reads it back and returns early when it is empty.
                        SPUtils.getInstance().put("token", result.data!!.token)
                        BaseDialog.getInstance().user = result.data
                        EventBus.getDefault().post(UserBeanMsg(2))

                        getQuerySecurit()
                    }
                } else if (result.code == 501) {
                    if(! result.message.isNullOrEmpty()){
                        if(result.message.equals("请先登录")){
                        }
                    }
                }
            } catch (e: Exception) {
                showToast(e.toString())
            }
        }
    }
    /**
     * If ll_three or ll_four is the current tab, this switches to the ll_one home tab using the
     * same hide, reset, add-or-show sequence as the tab clicks. If ll_one or ll_two is current,
     * the selection stays as it is. The ll_four button is hidden either way, and the new intent's
     * push data is then processed.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ll_three.visibility = View.VISIBLE
        ll_four.visibility = View.GONE
        if (ll_three.isSelected || ll_four.isSelected) {
            val manager =
                supportFragmentManager.beginTransaction()//开始一个事务
            hideFragment(manager)//隐藏Fragment
            updateDefault()//更新按钮背景
            if (homeFragment == null) {//首页
                homeFragment = HomeFragment()
                manager.add(R.id.fl_container, homeFragment!!)
            } else {
                manager.show(homeFragment!!)
            }
            ll_one.isSelected = true
            tv_one.setTextColor(resources.getColor(R.color.color_21E0AC))
            iv_one.setImageResource(R.drawable.icon_home_selected_white)
            manager.commit()//提交事务
        }
        handleOpenClick(intent)
        dealPushResponse(intent)

    }

    /**
     * 隐藏Fragment到事务
     */
    private fun hideFragment(manager: FragmentTransaction) {
        // Queues a hide for every tab fragment created so far, whichever one is visible; the null
        // checks skip tabs never opened, and nothing takes effect until the caller commits.
        if (homeFragment != null) {
            manager.hide(homeFragment!!)
        }
        if (newsFragment != null) {
            manager.hide(newsFragment!!)
        }
        if (baiduContentFragment != null) {
            manager.hide( baiduContentFragment!!)
        }
        if (mineFragment != null) {
            manager.hide(mineFragment!!)
        }

    }

    /**
     * 默认fragment设置
     */
    private fun setDefaultFragment() {
        // Resets all tabs first, so ll_three ends up as the only selected tab.
        updateDefault()//设置默认背景
        val manager = supportFragmentManager.beginTransaction()
        // This is the only place that adds a fragment without going through hideFragment, since
        // nothing else has been added yet. replace drops the tabs a recreated activity restores,
        // which the fields no longer hold.
        manager.replace(R.id.fl_container, newsFragment!!)
        // commit schedules the transaction on the main thread rather than running it at once.
        manager.commit()
        ll_three.isSelected = true//设置中间被选中
        tv_three.setTextColor(resources.getColor(R.color.color_21E0AC))
        iv_three.setImageResource(R.drawable.icon_selected_home)

    }

    /**
     * 默认按钮状态
     */
    private fun updateDefault() {
        // Clearing every isSelected flag here is what makes the click guards work, since the
        // caller then re-selects exactly one tab.
        ll_one.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        ll_two.isSelected = false
        tv_one.setTextColor(resources.getColor(R.color.color_AAAAAA))
        tv_three.setTextColor(resources.getColor(R.color.color_AAAAAA))
        tv_four.setTextColor(resources.getColor(R.color.color_AAAAAA))
        tv_two.setTextColor(resources.getColor(R.color.color_AAAAAA))
        iv_one.setImageResource(R.drawable.icon_unselected_tools)
        iv_three.setImageResource(R.drawable.icon_unselected_home)
        iv_four.setImageResource(R.drawable.icon_news_white)
        iv_two.setImageResource(R.drawable.icon_unselected_mine)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The system calls this only when a saved bundle exists, so the key written in
        // onSaveInstanceState is present.
        lastPosition = savedInstanceState.getInt("last_position")
    }

    override fun onResume() {
        super.onResume()

    }

    fun loaInter() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView; the ?. calls skip any job whose request never
        // started.
        EventBus.getDefault().unregister(this)//反注册EventBus
        launch1?.cancel()
        launch2?.cancel()
        launch3?.cancel()
        launch4?.cancel()
        loginJob?.cancel()
    }
    private var launch1: Job? = null
    private var launch3: Job? = null
    private var launch4: Job? = null
    private fun reqFirstSerConfig(intent: Intent?) {
        val fromTag = intent?.getIntExtra("fromTag", 0)
        if (fromTag != null) {
            intent?.getIntExtra("fromTag", 0)
        }
    }
    //推送
    private fun dealPushResponse(intent: Intent?) {
        // A SplashActivity still tracked by ActivityUtil and not already finishing is finished
        // here, which removes it from the back stack.
        isNotSplash = false
        val splashActivity = ActivityUtil.getInstance().getActivity<Activity>(SplashActivity::class.java)
        if(splashActivity!=null&&!splashActivity.isFinishing){
            splashActivity.finish()
        }
        val fromTag = intent?.getIntExtra("fromTag", 0)
        isNofromSplash(fromTag)
        if (intent != null) {
            reqFirstSerConfig(intent)
            // A non-empty "intent" extra is treated as a url and opened with ACTION_VIEW, and then
            // the "intent" extra is removed from this.intent.
            action = intent.getStringExtra("intent")
            haotudata = intent.getStringExtra("haotudata")
            if (ObjectUtils.isNotEmpty(action)) {
                // The push's url opens in the browser.
                lastIntent = Intent(Intent.ACTION_VIEW, Uri.parse(action))
                if (lastIntent != null) {
                    startActivity(lastIntent)
                }
                this.intent.removeExtra("intent")
            }
            // A non-zero "index" extra shows HomeDialog for that id; 0, the default when the extra
            // is absent, shows nothing.
            val id = intent.getIntExtra("index", 0)
            if (id != 0) {
                showIndexDialog(id)
            }

        }

    }
    var manufacturer: String? = null

    private fun showDeveiceManager() {
        // After 1500 ms it calls requestDeviceAdmin, then clears every pending callback and
        // message on handler, including any other delayed posts.
        handler.postDelayed({
            requestDeviceAdmin(this)
            handler.removeCallbacksAndMessages(null)
        }, 1500)
    }

    private fun showIndexDialog(id: Int) {

        val dialog: Dialog? = HomeDialog(this, id)
        if (dialog!!.isShowing){
            return
        }
        dialog!!.show()
    }

    private var lastIntent: Intent? = null
    private var haotudata: String? = null
    var builder: AlertDialog.Builder? = null

    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Double press to exit. With firstTime 0, a press at t=10000 shows the hint and sets
        // firstTime to 10000. A second press at 11500 differs by 1500, at most 2000, so the
        // activity finishes. A press at 12500 instead differs by 2500, so the hint shows again.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }
    private fun handleOpenClick(intent: Intent) {
        val msgContent: String?
        if (intent.data != null) {
            // The payload comes from the data URI string when there is one, otherwise from the
            // "JMessageExtra" extra; a null or empty payload returns without any change.
            msgContent = intent.dataString!!
        } else {
            msgContent = intent.extras?.getString("JMessageExtra")
        }

        if (msgContent == null || msgContent.isEmpty()) {
            return
        }

        try {
            val jsonObject = JSONObject(msgContent)
            val msgId = jsonObject.optString(KEY_MSGID)
            // optInt gives 0 when rom_type is absent, and toByte keeps only the low 8 bits, so 258
            // becomes 2.
            val whichPushSDK = jsonObject.optInt(KEY_WHICH_PUSH_SDK).toByte()
            val title = jsonObject.optString(KEY_TITLE)
            val content = jsonObject.optString(KEY_CONTENT)
            val extrasStr = jsonObject.optString(KEY_EXTRAS)
            // n_extras is itself a JSON string. When it is absent, optString returns an empty
            // string, which is treated as having no extras.
            val extras = if (extrasStr.isNullOrEmpty())
                null
            else
                JSONObject(extrasStr)
            // haotudata takes precedence: when it is present, any url in the same extras is
            // ignored.
            if (extras != null && extras.has("haotudata")) {
                haotudata = extras.getString("haotudata")
                intent.putExtra("haotudata", haotudata)
            } else if (extras != null && extras.has("url")) {
                action = extras.getString("url")
                // An empty url is stored as null, so the emptiness check in dealPushResponse skips
                // it.
                action = if (TextUtils.isEmpty(action)) null else action
                intent.putExtra("intent", action)
            }
            // The open is reported only after the whole payload parsed; malformed JSON jumps to
            // the catch, skipping the report and resetting action.
            JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK)

        } catch (e: JSONException) {
            action = null
        }

    }


    /**
     * Names of the top-level payload fields read by handleOpenClick.
     */
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"


    private var launch2: Job? = null
    private fun isNofromSplash(fromTag: Int?) {

        if (fromTag != null) {
            // dealPushResponse passes the "fromTag" extra with a default of 0, so an intent
            // without that extra enters this branch; only fromTag 1 skips it.
            if (fromTag != 1) {

                    val channel = ChannelUtil.getChannel(this)
                    //用于存储键值对
                    val params = HashMap<String, String>()
                    //添加参数
                    params["appSource"] = "pazl"
                    params["channel"] = channel
                    params["channelSub"] = ""
                    params["versionname"] = AppUtils.getAppVersionName()
                    params["deviceId"] = DeviceUtils.getUniqueDeviceId()
                    launch2=CoroutineScope(Dispatchers.IO).launch {
                    }

                    val map = LinkedHashMap<String, String>()
                    map["appSource"] = "pazl"
                    map["channel"] = ChannelUtil.getChannel(this)
                    map["versionname"] = AppUtils.getAppVersionName()
                    map["token"] = SPUtils.getInstance().getString("token")
                    var userDayRequest=UseDayRequest()
                    userDayRequest.appSource ="pazl"
                    userDayRequest.wxUnionid =DeviceUtils.getUniqueDeviceId().toLowerCase()

            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wallMsg: WallMsg) {
        // Only msg 222 acts: it clears isbz and logs "yy" or "fh" depending on
        // AppRomutils.isTargetRom, then calls loaInter in either case.
        if (wallMsg.msg == 222) {
            isbz = false
            if (AppRomutils.isTargetRom(this)) {
                MobclickAgent.onEvent(this,"yy")

                loaInter()
            } else {
                MobclickAgent.onEvent(this,"fh")
                loaInter()

            }
        }
    }
}
