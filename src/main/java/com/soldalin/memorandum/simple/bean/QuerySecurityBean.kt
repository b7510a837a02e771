package com.soldalin.memorandum.simple.bean

/**
 * The user's privacy settings; an empty string means not set.
 */
class QuerySecurityBean {
    var privacyPassword: String = ""
    var secureMobile: String = ""
}
