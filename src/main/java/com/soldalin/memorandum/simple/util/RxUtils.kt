/*
 * Wraps view clicks with RxBinding so the callback fires on a click and ignores further clicks for
 * two seconds after it.
 */
package com.soldalin.memorandum.simple.util

import android.view.View
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

object RxUtils {

    private var onevent: OnEvent? = null

    fun doubleClick(view: View, onEvent: OnEvent) {
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe { onEvent.onEventClick() }
    }


    interface OnEvent {
        fun onEventClick()
    }
}
