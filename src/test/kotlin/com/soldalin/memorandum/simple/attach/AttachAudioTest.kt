package com.soldalin.memorandum.simple.attach

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.soldalin.memorandum.simple.ui.input.ChooseAudioActivity
import com.soldalin.memorandum.simple.view.NoteAudioLayout
import com.soldalin.memorandum.simple.view.RichTextEditor
import com.yx.step.pingan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AttachAudioTest : AttachFixture() {

    @Test
    fun audioIsChosenPlayedInTheNoteAndShownInTheList() {
        val path = audio("voice.mp3", 65000)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val note = newNote("录音")
        val choose = open(note, R.id.tv_audio, ChooseAudioActivity::class.java)
        val item = choose.findViewById<RecyclerView>(R.id.rv_audio).item(0)
        assertEquals("voice.mp3", item.findViewById<TextView>(R.id.tv_voice_name).text)
        assertEquals("文件时长: 1分5秒", item.findViewById<TextView>(R.id.tv_voice_duration).text)
        item.findViewById<View>(R.id.iv_audio_play).performClick()
        assertTrue(choose.playerHelper.isPlaying())
        item.findViewById<View>(R.id.btn_choose).performClick()
        back(note, choose)

        val layout = note.findViewById<RichTextEditor>(R.id.rich_editor).children.filterIsInstance<NoteAudioLayout>().single()
        val time = layout.findViewById<TextView>(R.id.tv_audio_duration)
        assertEquals("00:01:05", time.text)
        layout.findViewById<View>(R.id.iv_play).performClick()
        assertTrue(layout.mediaPlayer!!.isPlaying)
        // The elapsed time counts up each second (the play button ignores a second tap within 2 s).
        waitFor { time.text.toString() >= "00:00:03" }
        layout.findViewById<View>(R.id.iv_play).performClick()
        assertFalse(layout.mediaPlayer!!.isPlaying)

        val stored = save(note).content.single { it.attachMentType == "audio" }
        assertEquals(path to 65000, stored.localPath to stored.duration)
        assertEquals("00:01:05", row("录音").findViewById<TextView>(R.id.tv_audio).text)
    }
}
