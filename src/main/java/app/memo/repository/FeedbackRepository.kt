/*
 * Sends feedback through the remote data source and returns its result.
 */
package app.memo.repository

import app.remote.datasource.RemoteDataSource
import com.soldalin.memorandum.simple.bean.FeedbackBean
import com.soldalin.memorandum.simple.bean.base.ResultData

class FeedbackRepository(val feedbackRemoteDataSource: RemoteDataSource) {

    /**
     * Returns the remote ResultData itself; callers check for ResultData.Success.
     */
    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        val result = feedbackRemoteDataSource.feedback(bean)
        if (result is ResultData.Success) {
        }
        return result
    }
}
