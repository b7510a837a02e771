package com.soldalin.memorandum.simple.bean

/**
 * Answer of the update check (the app never calls it).
 */
class UpdateBean
