/*
 * Sends user feedback and SMS requests as suspend calls, each run through safeApiCall, and turns
 * the server's response code into a ResultData Success or Error. Each request builds a fresh
 * RetrofitClient for NEW_URL, and only the SMS path shows a toast.
 */
package app.remote.datasource

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.soldalin.memorandum.simple.api.NEW_URL
import com.soldalin.memorandum.simple.api.RetrofitClient
import com.soldalin.memorandum.simple.app.MyApplication
import com.soldalin.memorandum.simple.bean.FeedbackBean
import com.soldalin.memorandum.simple.bean.base.ResultData
import com.soldalin.memorandum.simple.util.safeApiCall
import com.jljz.ok.utils.ThreadUtils
import java.io.IOException
import java.util.Observable

class RemoteDataSource {

    private val handler = Handler(Looper.getMainLooper())

    private val observable = ObservableStub()


    /**
     * Posts the toast through ThreadUtils.runOnUiThread with the application context, so no
     * Activity is needed.
     */
    fun showToast(str: String) {
        ThreadUtils.runOnUiThread { Toast.makeText(MyApplication.CONTEXT, str, Toast.LENGTH_LONG).show() }
    }


    suspend fun feedback(bean: FeedbackBean) = safeApiCall { requestFeedback(bean) }

    //请求反馈
    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String> {
        val result = RetrofitClient(NEW_URL)
            .service
            .getFeedResult(bean)

        // Only code 200 counts as success; any other code becomes an Error whose text has the
        // server message appended with no separator.
        if (result.code == 200) {
            return ResultData.Success(result.data)
        } else
            return ResultData.Error(IOException("Failed to get feedback" + result.message))
    }

    suspend fun getSMS(params: Map<String, Any>) = safeApiCall { requestSMS(params) }

    //请求发送短信
    suspend fun requestSMS(map: Map<String, Any>): ResultData<Any> {
        val result =
            RetrofitClient(NEW_URL).service.getSMS(map)
        // A toast is shown on both branches; on failure it is the server message itself.
        if (result.code == 200) {
            showToast("短信发送成功")
            return ResultData.Success(result.data)
        } else {
            showToast(result.message)
            return ResultData.Error(IOException("Failed to sms" + result.message))
        }
    }

    class ObservableStub : Observable() {


    }

}
