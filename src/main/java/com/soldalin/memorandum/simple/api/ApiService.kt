/*
 * Declares the Retrofit endpoints of the app's backend, covering the user account and token,
 * configuration and update checks, feedback, and privacy-password and secure-mobile settings.
 * Every method is a suspend function returning ApiResult, so callers run it in a coroutine and
 * unwrap the payload with apiData, which throws ApiException for any code other than 200. Paths
 * are relative and are resolved against the host that BaseRetrofitClient.getService passes to
 * Retrofit together with this interface class.
 */
package com.soldalin.memorandum.simple.api

import com.soldalin.memorandum.simple.bean.AgreementEntry
import com.soldalin.memorandum.simple.bean.CancelPasswordBean
import com.soldalin.memorandum.simple.bean.CancelSecureMobileBean
import com.soldalin.memorandum.simple.bean.FeedbackBean
import com.soldalin.memorandum.simple.bean.QuerySecurityBean
import com.soldalin.memorandum.simple.bean.SetPasswordBean
import com.soldalin.memorandum.simple.bean.SettingSecureBean
import com.soldalin.memorandum.simple.bean.UpdateBean
import com.soldalin.memorandum.simple.bean.UpdateRequest
import com.soldalin.memorandum.simple.bean.UserBean

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap

/**
 * Requests send parameters in three ways. QueryMap appends the map entries to the URL query.
 * FieldMap with FormUrlEncoded sends them as a form body. Body serializes a bean to JSON through
 * the Gson converter the client installs. JvmSuppressWildcards keeps the Java signature as
 * Map<String, Object>, because Retrofit rejects wildcard parameter types.
 */
interface ApiService {


    /**
     * 游客登录
     */
    @POST("gj_app/v1/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<UserBean>

    /**
     * 获取手机验证码接口
     */
    @FormUrlEncoded
    @POST("gj_app/v1/user/sendAuthSms.json")
    suspend fun getSMS(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ApiResult<Any>


    /**
     * 获取协议链接接口
     */
    @POST("gj_app/v1/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResult<List<AgreementEntry>>

    /**
     * 意见反馈
     */
    @POST("gj_app/v1/feedback/add.json")
    suspend fun getFeedResult(@Body bean: FeedbackBean): ApiResult<String>

    /**
     * 查询用户隐私密码开关是否开启
     */
    @GET("gj_app/v1/user/secureSetting/queryUserSecureSetting.json")
    suspend fun getQuerySecurity(): ApiResult<QuerySecurityBean>


    /**
     * 获取检验升级接口
     */
    @POST("gj_app/v1/configInfo/list.json")
    suspend fun getUpdate(@Body request: UpdateRequest): ApiResult<UpdateBean>

    /**
     * 设置密码
     */
    @POST("gj_app/v1/user/secureSetting/settingPrivacyPassword.json")
    suspend fun setPassword(@Body bean: SetPasswordBean): ApiResult<Any>

    /**
     * 设置手机号
     */
    @POST("gj_app/v1/user/secureSetting/settingSecureMobile.json")
    suspend fun setPhone(@Body bean: SettingSecureBean): ApiResult<Any>


    /**
     * 重置密码
     */
    @PUT("gj_app/v1/user/secureSetting/resetPrivacyPassword.json")
    suspend fun resetPrivacyPassword(): ApiResult<Any>


    /**
     * 删除/取消 隐私密码
     */
    @PUT("gj_app/v1/user/secureSetting/cancelPrivacyPassword.json")
    suspend fun cancelPassword(@Body bean: CancelPasswordBean): ApiResult<Any>


    /**
     * 取消安全手机号
     */
    @POST("gj_app/v1/user/secureSetting/cancelSecureMobile.json")
    suspend fun cancelSecureMobile(@Body bean: CancelSecureMobileBean): ApiResult<Any>

}
