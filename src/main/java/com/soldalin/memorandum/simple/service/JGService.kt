/*
 * Subclasses the JPush common service without adding any behaviour of its own.
 */
package com.soldalin.memorandum.simple.service

import cn.jpush.android.service.JCommonService

class JGService : JCommonService()
