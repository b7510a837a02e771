package com.soldalin.memorandum.simple.bean

class SettingSecureBean {
    var mobile: String? = null
    var verifyCode: String? = null
}
