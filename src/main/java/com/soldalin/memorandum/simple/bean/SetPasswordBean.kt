package com.soldalin.memorandum.simple.bean

class SetPasswordBean {
    var confirmPrivacyPassword: String = ""
    var privacyPassword: String = ""
}
