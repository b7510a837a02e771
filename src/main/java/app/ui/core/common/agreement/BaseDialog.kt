package app.ui.core.common.agreement

import com.soldalin.memorandum.simple.bean.UserBean

/**
 * Holds the user that the tourist login returned, for the running app.
 */
class BaseDialog private constructor() {

    var user: UserBean? = null

    companion object {
        private val instance = BaseDialog()

        fun getInstance(): BaseDialog = instance
    }
}
