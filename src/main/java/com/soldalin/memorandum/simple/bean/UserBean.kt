package com.soldalin.memorandum.simple.bean

class UserBean {
    var token: String = ""
}
