package com.soldalin.memorandum.simple.bean

/**
 * Body of the update check (the app never calls it).
 */
class UpdateRequest
