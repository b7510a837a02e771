package com.soldalin.memorandum.simple.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.memo.repository.FeedbackRepository
import com.soldalin.memorandum.simple.bean.FeedbackBean
import com.soldalin.memorandum.simple.bean.base.ResultData
import com.soldalin.memorandum.simple.vm.base.BaseViewModel
import kotlinx.coroutines.launch

/**
 * Sends feedback to the server and posts the answer's message, or the error's, for the screen to show.
 */
class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    private val _feedbackMessage = MutableLiveData<String>()
    val feedbackMessage: LiveData<String> = _feedbackMessage

    fun getFeedback(bean: FeedbackBean) {
        viewModelScope.launch {
            when (val result = feedbackRepository.feedback(bean)) {
                is ResultData.Success -> _feedbackMessage.value = result.data ?: "反馈成功"
                is ResultData.Error -> _feedbackMessage.value = result.exception.message ?: result.exception.toString()
            }
        }
    }
}
