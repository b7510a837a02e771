package com.soldalin.memorandum.simple.bean

class UseDayRequest {
    var appSource: String? = null
    var wxUnionid: String? = null
}
