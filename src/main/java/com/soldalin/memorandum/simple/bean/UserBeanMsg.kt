package com.soldalin.memorandum.simple.bean

/**
 * EventBus event posted once the tourist login has stored its user.
 */
class UserBeanMsg(val tag: Int)
