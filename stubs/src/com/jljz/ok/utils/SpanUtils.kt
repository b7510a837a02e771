// Stand-in for com.jljz.ok.utils.SpanUtils (the app maker's utility SDK): builds styled text piece
// by piece; each setter styles the piece appended last. create() puts the text into the TextView.
package com.jljz.ok.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class SpanUtils private constructor(private val textView: TextView?) {

    private val builder = SpannableStringBuilder()
    private var start = 0
    private var clickable = false

    companion object {
        @JvmStatic
        fun with(textView: TextView?): SpanUtils = SpanUtils(textView)
    }

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils = span(ForegroundColorSpan(color))

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils {
        clickable = true
        return span(clickSpan)
    }

    private fun span(what: Any): SpanUtils {
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView?.let {
            it.text = builder
            if (clickable) it.movementMethod = LinkMovementMethod.getInstance()
        }
        return builder
    }
}
