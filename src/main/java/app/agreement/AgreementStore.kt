/*
 * Reads and writes one agreement flag under key "agreement_status" in the SPUtils store
 * "app_config".
 */
package app.agreement

import com.jljz.ok.utils.SPUtils

/**
 * 协议同意状态存储
 */
object AgreementStore {

    /**
     * Returns false until setAgreed has stored a value.
     */
    fun isAgreed(): Boolean =
        SPUtils.getInstance("app_config").getBoolean("agreement_status", false)

    fun setAgreed(agreed: Boolean) {
        SPUtils.getInstance("app_config").put("agreement_status", agreed)
    }
}
