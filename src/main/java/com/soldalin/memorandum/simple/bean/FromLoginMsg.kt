package com.soldalin.memorandum.simple.bean

/**
 * EventBus event for the privacy settings screen: 1 refresh the safe info, 2 the password was
 * cancelled, 3 sync the fingerprint switch.
 */
class FromLoginMsg(val tag: Int)
