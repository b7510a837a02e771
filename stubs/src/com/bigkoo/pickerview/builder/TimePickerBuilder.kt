// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView library).
package com.bigkoo.pickerview.builder

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {

    private var decorView: ViewGroup? = null
    private var type = booleanArrayOf(true, true, true, false, false, false)

    /** The view the picker is added to; by default the activity's content view. */
    fun setDecorView(decorView: ViewGroup?): TimePickerBuilder {
        this.decorView = decorView
        return this
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    fun setType(type: BooleanArray): TimePickerBuilder {
        this.type = type
        return this
    }

    fun build(): TimePickerView = TimePickerView(
        context, listener,
        decorView ?: (context as Activity).findViewById(android.R.id.content),
        type
    )
}
