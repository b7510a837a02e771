/*
 * Lists the device's audio files from MediaStore and lets the user either preview one or pick it
 * and return it to the caller. initView builds the adapter, the player helper and the click
 * handling. initData then queries the external audio table, sorted by title key, and feeds the
 * rows to the adapter as AudioData. Picking a row finishes with RESULT_OK and puts the AudioData
 * under RESULT_DATA_AUDIO.
 */
package com.soldalin.memorandum.simple.ui.input

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldalin.memorandum.simple.bean.AudioData
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.util.MediaPlayerHelper
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.yx.step.pingan.R
import kotlinx.android.synthetic.main.activity_choose_audio.*

class ChooseAudioActivity : BaseActivity() {
    // Created in initView and used by initData, so initView must run first or the lateinit access
    // throws.
    lateinit var adapter: AudioAdapter
    lateinit var playerHelper: MediaPlayerHelper

    override fun setLayoutId(): Int = R.layout.activity_choose_audio

    override fun initData() {
        val audioList = mutableListOf<AudioData>()
        // A null projection returns every column. A null cursor skips the loop, and the adapter
        // still receives the empty list.
        val cursor = this.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY)
        cursor?.let {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndex(MediaStore.Audio.Media._ID))
                val name = it.getString(it.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                val artist = it.getString(it.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                val url = it.getString(it.getColumnIndex(MediaStore.Audio.Media.DATA))
                val duration = it.getInt(it.getColumnIndex(MediaStore.Audio.Media.DURATION))
                val size = it.getString(it.getColumnIndex(MediaStore.Audio.Media.SIZE))
                val albumId = it.getString(it.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID))
                // Each row keeps only the DATA path, the duration in milliseconds and the display
                // name.
                audioList.add(AudioData(url, duration, name))
            }
            it.close()
        }
        adapter.setList(audioList)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        playerHelper = MediaPlayerHelper(this)
        adapter = AudioAdapter()
        adapter.let {
            // Child clicks reach the listener only for the view ids registered here, so a new
            // button in the row layout needs its id added.
            it.addChildClickViewIds(R.id.iv_audio_play, R.id.btn_choose)
            it.setOnItemChildClickListener { _, view, position ->
                val audioData = adapter.getItem(position)
                if (view.id == R.id.iv_audio_play) {
                    playerHelper.play(audioData.path)
                } else if (view.id == R.id.btn_choose) {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(RESULT_DATA_AUDIO, audioData)
                    })
                    finish()
                }
            }
        }
        rv_audio.adapter = adapter
        iv_back.setOnClickListener {
            finish()
        }
    }

    class AudioAdapter : BaseQuickAdapter<AudioData, BaseViewHolder>(R.layout.item_choose_audio) {
        override fun convert(holder: BaseViewHolder, item: AudioData) {
            holder.setText(R.id.tv_voice_name, item.displayName)
                .setText(R.id.tv_voice_duration, "文件时长: ${formatDuration(item.duration)}")
        }

        private fun formatDuration(duration: Int): String {
            // Integer division turns milliseconds into whole minutes and leftover seconds. For
            // example, 125000 ms gives 125 s, which becomes 2 minutes and 5 seconds; fractions of
            // a second are dropped.
            return String.format("%d分%d秒", duration / 1000 / 60, duration / 1000 % 60)
        }
    }

    companion object {
        const val RESULT_DATA_AUDIO = "RESULT_DATA_AUDIO"
    }
}
