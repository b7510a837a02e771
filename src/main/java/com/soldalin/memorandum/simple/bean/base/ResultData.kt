package com.soldalin.memorandum.simple.bean.base

/**
 * Outcome of a server call: the data, or the exception that stopped it.
 */
sealed class ResultData<out T> {
    data class Success<out T>(val data: T?) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
}
