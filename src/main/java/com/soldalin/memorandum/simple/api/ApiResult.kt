/*
 * Wraps each server reply; apiData returns data only for code 200, which may still be null, and
 * otherwise throws ApiException.
 */
package com.soldalin.memorandum.simple.api

data class ApiResult<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        } else {
            return data
        }
    }
}
