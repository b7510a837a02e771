/*
 * Supplies an ApiService for one hostType, with BaseDialog's cookie jar added to the OkHttp
 * builder.
 */
package com.soldalin.memorandum.simple.api

import app.ui.ext.BaseDialog
import okhttp3.OkHttpClient

class RetrofitClient(hostType: Int) : BaseRetrofitClient() {
    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(BaseDialog.cookieJar)
    }

    /**
     * Created on first access, then reused.
     */
    val service: ApiService by lazy { getService(ApiService::class.java, hostType) }

}
