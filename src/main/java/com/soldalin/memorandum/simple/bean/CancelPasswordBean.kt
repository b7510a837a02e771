/*
 * Serializable holder for one mutable privacy password field.
 */
package com.soldalin.memorandum.simple.bean

import java.io.Serializable

class CancelPasswordBean : Serializable {
    var privacyPassword: String = ""
}
