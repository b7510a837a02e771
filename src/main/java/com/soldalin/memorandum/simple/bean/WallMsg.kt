package com.soldalin.memorandum.simple.bean

/**
 * EventBus event: 123 day mode, 124 night mode, 222 back to the app.
 */
class WallMsg(val msg: Int)
