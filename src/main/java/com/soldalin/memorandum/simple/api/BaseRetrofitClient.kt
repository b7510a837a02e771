/*
 * Builds Retrofit services on an OkHttp client that subclasses finish configuring. getService
 * makes a new Retrofit and OkHttpClient on every call, takes the host from getHost and decodes
 * JSON with Gson. getClient adds the common-parameter interceptor, a BASIC logging interceptor and
 * a body-buffering interceptor in that order, sets timeouts, and calls handleBuilder before build.
 * The parameter map is filled once inside getClient, so its reqtime and token are the values at
 * service creation.
 */
package com.soldalin.memorandum.simple.api

import android.annotation.SuppressLint

import com.soldalin.memorandum.simple.util.MmkvUtil
import com.jljz.ok.utils.AppUtils
import com.jljz.ok.utils.DeviceUtils
import com.jljz.ok.utils.SPUtils

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.logging.HttpLoggingInterceptor

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {
    companion object {

        //超时时间
        const val TIME_OUT = 15
    }

    /**
     * 获取Api服务
     */
    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        // Nothing is cached, so callers keep the returned service to reuse its client.
        return Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(getHost(hostType))
            .build()
            .create(serviceClass)
    }

    /**
     * 获得OkHttpClient
     */
    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        //log拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        /**
         * 自定义公共拦截器
         */
        builder.addInterceptor(HttpCommonInterceptor(getCommonHeaParams()))
        //  log log打印拦截器
        builder.addInterceptor(loggingInterceptor)
        // Added after the logger, so the response it rebuilds is what the logger and the common
        // interceptor receive.
        builder.addInterceptor(mLoggingInterceptor)
        //超时时间
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // The write timeout is not set and stays at OkHttp's default.
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        builder.retryOnConnectionFailure(true) // 错误重连
        handleBuilder(builder)
        return builder.build()
    }

    open fun getCommonHeaParams(): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()

        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val reltime = System.currentTimeMillis()
        val versionName = AppUtils.getAppVersionName()
        // Dots are stripped and the rest is parsed, so "1.2.3" becomes 123; any other non-digit
        // makes toInt throw.
        val appver = versionName.replace(".", "").toInt()
        val imei = SPUtils.getInstance().getString("reqimei")
        val token = SPUtils.getInstance().getString("token")
        val dst_chl = MmkvUtil.getString("dst_chl") ?: ""

        map["brand"] = brand
        map["reqtime"] = reltime
        map["reqAppSource"] = "pazl"
        map["appver"] = appver
        map["reqimei"] = imei
        map["token"] = token
        map["channel"] = dst_chl
        return map
    }

    /**
     * Called after the defaults and before build, so subclasses can add interceptors or override
     * the timeouts.
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor = Interceptor { chain ->
        val request: Request =
            chain.request() //从上面的链式编程中得到  Request

        val t1 = System.nanoTime() //请求发起的时间


        val response: Response = chain.proceed(chain.request())

        val t2 = System.nanoTime() //收到响应的时间

        //这里不能直接使用response.body().string()的方式输出日志
        //因为response.body().string()之后，response中的流会被关闭，程序会报错，我们需要创建出一
        //个新的response给应用层处理
        val responseBody = response.body
        // The content type is taken first because string() reads the whole body into memory and
        // closes it.
        val rContentType = responseBody?.contentType()
        //获取的数据
        val rString = responseBody?.string()
        // The copy gets a fresh body from the buffered text with the same type, so callers can
        // still read it; a null body stays null.
        val builder = response.newBuilder()
        //数据
        builder.body(rString?.let { it.toResponseBody(rContentType) })
        //把我们请求到的数据  再次封装   回调给 调用层

        builder.build()
    }
}
