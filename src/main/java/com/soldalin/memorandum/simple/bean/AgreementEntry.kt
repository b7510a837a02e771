/*
 * Holds one protocol record, with every field nullable.
 */
package com.soldalin.memorandum.simple.bean

class AgreementEntry {
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
    var appSource: String? = null
}
