package com.soldalin.memorandum.simple.bean

/**
 * A picture on the device: its album (folder) name and file path.
 */
data class PicBean(val photoName: String?, val path: String)
