/*
 * Carries a server error code and message out of ApiResult.apiData as an unchecked exception.
 */
package com.soldalin.memorandum.simple.api

class ApiException(
    /**错误码*/

    var code: Int,
    /**错误描述*/

    override var message: String

) : RuntimeException()
