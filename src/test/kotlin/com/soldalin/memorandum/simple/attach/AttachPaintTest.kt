package com.soldalin.memorandum.simple.attach

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.memorandum.simple.ui.input.PaintActivity
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The drawing is read from the canvas operations the board records (legacy graphics). */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AttachPaintTest : AttachFixture() {

    private fun PaintActivity.stroke() {
        val board = findViewById<View>(R.id.paint_view)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 90f).forEach {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, it.second, it.second, 0))
        }
    }

    private fun PaintActivity.drawn(): List<Paint> {
        val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        findViewById<View>(R.id.paint_view).draw(canvas)
        val shadow = shadowOf(canvas)
        return (0 until shadow.pathPaintHistoryCount).map { shadow.getDrawnPathPaint(it) }
    }

    private fun PaintActivity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun aDrawingIsSavedIntoTheNote() {
        val note = newNote("画")
        val paint = open(note, R.id.tv_paint, PaintActivity::class.java)
        paint.tap(R.id.iv_color)
        paint.findViewById<RecyclerView>(R.id.rv_paint_color).item(1).performClick()
        paint.tap(R.id.iv_brush)
        paint.findViewById<SeekBar>(R.id.sb_brush_stroke).progress = 20
        paint.stroke()
        paint.tap(R.id.iv_rubber)
        paint.stroke()
        val (brush, rubber) = paint.drawn()
        assertEquals(Color.parseColor("#E93323"), brush.color)
        assertEquals(22f, brush.strokeWidth)
        assertNull(brush.xfermode)
        assertEquals(10f, rubber.strokeWidth)
        assertNotNull(rubber.xfermode)
        // A background picture is picked from the gallery.
        paint.tap(R.id.iv_photo)
        val pick = shadowOf(paint).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK to "image/*", pick.action to pick.type)

        paint.tap(R.id.tv_save)
        back(note, paint)
        val file = shadowOf(paint).resultIntent.getSerializableExtra(PaintActivity.RESULT_FILE) as File
        assertTrue(file.exists())
        assertEquals(listOf(file.absolutePath), save(note).content.filter { it.attachMentType == "image" }.map { it.localPath })
    }

    @Test
    fun undoRedoAndClearAfterConfirming() {
        val paint = Robolectric.buildActivity(PaintActivity::class.java).setup().get()
        paint.stroke()
        paint.stroke()
        paint.tap(R.id.iv_previous)
        assertEquals(1, paint.drawn().size)
        paint.tap(R.id.iv_next)
        paint.tap(R.id.iv_next)
        assertEquals(2, paint.drawn().size)
        // A new stroke ends what can be redone.
        paint.tap(R.id.iv_previous)
        paint.stroke()
        paint.tap(R.id.iv_next)
        assertEquals(2, paint.drawn().size)

        paint.tap(R.id.iv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_cancel).performClick()
        assertEquals(2, paint.drawn().size)
        paint.tap(R.id.iv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_common_ok).performClick()
        assertEquals(0, paint.drawn().size)
    }
}
