package com.soldalin.memorandum.simple.attach

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.memorandum.simple.ui.home.PictureActivity
import com.soldalin.memorandum.simple.view.RichTextEditor
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AttachPictureTest : AttachFixture() {

    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

    private fun PictureActivity.choose(position: Int) =
        findViewById<RecyclerView>(R.id.rv_pic).item(position).findViewById<View>(R.id.iv_choose_state).performClick()

    private fun PictureActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun picturesChosenInTwoAlbumsAreKeptInTheNote() {
        val camera = (1..2).map { image("Camera", "c$it") }
        val shots = (1..2).map { image("Screenshots", "s$it") }
        val note = newNote("相册")
        val pictures = open(note, R.id.tv_picture, PictureActivity::class.java)
        assertEquals("Camera", pictures.text(R.id.tv_photo_name))
        pictures.choose(0)
        pictures.choose(1)
        // Switch album: the choices made in Camera stay.
        pictures.findViewById<View>(R.id.tv_photo_name).performClick()
        idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_display).item(1).performClick()
        assertEquals("Screenshots", pictures.text(R.id.tv_photo_name))
        pictures.choose(1)
        pictures.choose(0)
        assertEquals("4", pictures.text(R.id.tv_pic_count))
        pictures.findViewById<View>(R.id.tv_complete).performClick()
        back(note, pictures)

        val saved = save(note)
        assertEquals(camera + shots.reversed(), saved.content.filter { it.attachMentType == "image" }.map { it.localPath })
        val reopened = newNote("相册", saved).findViewById<RichTextEditor>(R.id.rich_editor)
        assertEquals(4, reopened.children.count { it is ImageView })
        val row = row("相册")
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.iv_image1, R.id.iv_image2, R.id.iv_image3).map { row.findViewById<View>(it).visibility })
    }

    @Test
    fun aTenthPictureIsRefused() {
        repeat(10) { image("Camera", "c$it") }
        val pictures = open(newNote("多图"), R.id.tv_picture, PictureActivity::class.java)
        repeat(10) { pictures.choose(it) }
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast())
        assertEquals("9", pictures.text(R.id.tv_pic_count))
        // Unchoosing one makes room again.
        pictures.choose(0)
        pictures.choose(9)
        assertEquals("9", pictures.text(R.id.tv_pic_count))
    }

    @Test
    fun completingWithNothingChosenAsksForAPicture() {
        image("Camera", "c1")
        val pictures = open(newNote("空"), R.id.tv_picture, PictureActivity::class.java)
        // The preview pager chooses and unchooses too.
        pictures.findViewById<RecyclerView>(R.id.rv_pic).item(0).findViewById<View>(R.id.iv_pic).performClick()
        idle()
        val preview = shadowOf(app).latestPopupWindow.contentView
        preview.findViewById<View>(R.id.iv_choose_state).performClick()
        assertEquals("1", pictures.text(R.id.tv_pic_count))
        preview.findViewById<View>(R.id.iv_choose_state).performClick()
        preview.findViewById<View>(R.id.tv_complete).performClick()
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        pictures.findViewById<View>(R.id.tv_complete).performClick()
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast())
        assertFalse(pictures.isFinishing)
    }
}
