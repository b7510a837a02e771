package com.soldalin.memorandum.simple.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Finger drawing board. Each stroke is kept with its own paint, in drawing order; the rubber's
 * strokes clear what lies under them (PorterDuff CLEAR on an offscreen layer), so whatever is
 * behind this view shows through. Undo moves the last stroke onto a redo stack, redo moves it
 * back, and a new stroke empties the redo stack.
 */
class PaintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = mutableListOf<Stroke>()
    private val undone = mutableListOf<Stroke>()
    private var current: Stroke? = null

    private var rubber = false
    private var brushColor = Color.BLACK
    private var brushStrokeWidth = 14f
    private var rubberStrokeWidth = 10f

    private var lastX = 0f
    private var lastY = 0f

    fun useBrush() {
        rubber = false
    }

    fun useRubber() {
        rubber = true
    }

    fun setBrushColor(color: Int) {
        brushColor = color
    }

    fun setBrushStrokeWidth(width: Float) {
        brushStrokeWidth = width
    }

    fun setRubberStrokeWidth(width: Float) {
        rubberStrokeWidth = width
    }

    fun undo() {
        if (strokes.isNotEmpty()) {
            undone.add(strokes.removeAt(strokes.size - 1))
            invalidate()
        }
    }

    fun redo() {
        if (undone.isNotEmpty()) {
            strokes.add(undone.removeAt(undone.size - 1))
            invalidate()
        }
    }

    fun clearAll() {
        strokes.clear()
        undone.clear()
        current = null
        invalidate()
    }

    private fun newPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        if (rubber) {
            strokeWidth = rubberStrokeWidth
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            strokeWidth = brushStrokeWidth
            color = brushColor
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val stroke = Stroke(Path().apply { moveTo(x, y) }, newPaint())
                current = stroke
                strokes.add(stroke)
                undone.clear()
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                current?.path?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                // Ends on the finger's point; a tap without moving leaves a dot.
                current?.path?.lineTo(x, y)
                current = null
            }
            MotionEvent.ACTION_CANCEL -> current = null
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (strokes.isEmpty()) return
        // The layer keeps the rubber's CLEAR inside this view's own pixels.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        for (stroke in strokes) {
            canvas.drawPath(stroke.path, stroke.paint)
        }
        canvas.restoreToCount(layer)
    }
}
