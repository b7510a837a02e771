/*
 * Shows a recorded audio note as a card with its total length, creation time, a play/pause button
 * and a progress bar, and plays the file at a given path with MediaPlayer. bindAudio wires the
 * button. Starting playback calls startTimer, whose one-second TimerTask hops to the UI thread and
 * calls advanceTime to count elapsed HH:MM:SS. It posts that text through startTimehandler to the
 * duration label and moves the bar from the player position. The flags playing and pause and the
 * counters mHour, mMin and mSecond are shared state that pause, completion and stopTimer reset in
 * part.
 */
package com.soldalin.memorandum.simple.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.soldalin.memorandum.simple.util.DateUtil
import com.soldalin.memorandum.simple.util.RxUtils
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.ThreadUtils
import com.yx.step.pingan.R
import app.ui.ext.getEditData
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class NoteAudioLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Shows the total length while idle and the counted elapsed time while playing.
     */
    private var durationView: TextView?
    var cl: ConstraintLayout?
    var mediaPlayer: MediaPlayer? = null
    private val timeView: TextView
    private var progressBar: ProgressBar?
    var mTimer: Timer? = null
    var mTimerTask: TimerTask? = null

    /**
     * pause is true only after pausing mid-clip, which makes the next click resume the same player
     * instead of reloading the file.
     */
    var playing = false
    var pause = false
    /**
     * Elapsed time is counted by ticks, not read from the player; it survives a pause and is
     * zeroed only on completion.
     */
    var mHour = 0
    var mSecond = 0
    var mMin = 0
    private val playButton: ImageView
    /**
     * Read again on every access; supplies the duration and createTime shown here.
     */
    private val editData get() = getEditData()
    fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
        }
        if (mTimerTask == null) {
            mTimerTask = object : TimerTask() {
                override fun run() {
                    ThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            // Captured once per tick so the null check and the later reads use the
                            // same player.
                            val player = mediaPlayer
                            if (playing) {
                                if (player != null && player.duration != 0) {
                                    val message = android.os.Message()
                                    message.obj = advanceTime()
                                    startTimehandler.sendMessage(message)
                                    // Whole seconds; a clip shorter than one second gives 0 and
                                    // the bar is left unchanged.
                                    val max: Int = player.duration / 1000
                                    var progress: Int
                                    if (max != 0) {
                                        //按已播放的秒数计算进度，再加10，最大为100
                                        // e.g. a 30 s clip at 10 s shows 10 * 100 / 30 + 10 = 43;
                                        // the clamp to 100 covers the +10 offset near the end.
                                        progress = player.currentPosition / 1000 * 100 / max + 10
                                        if (progress > 100) progress = 100
                                        progressBar!!.progress = progress
                                    }
                                }
                            }
                        }
                    })
                }
            }
        }
        // Each tick counts one second of play, so the first fires a second after the start.
        if (mTimer != null && mTimerTask != null) mTimer!!.schedule(
            mTimerTask!!,
            1000,
            1000
        )
    }

    init {

        // Attached to this layout, so the following findViewById calls find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_note_audio, this, true)
        durationView = findViewById(R.id.tv_audio_duration)
        cl = findViewById(R.id.cl)
        timeView = findViewById(R.id.tv_audio_time)
        progressBar = findViewById(R.id.pb_audio)
        playButton = findViewById(R.id.iv_play)
        // The background is chosen once at construction from the stored night flag; changing the
        // flag later does not restyle an existing view.
        val isNight = SPUtils.getInstance().getBoolean("isNight", false)
        if (!isNight) {
            cl!!.setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_4_white)
        } else {
            cl!!.setBackgroundResource(R.drawable.shape_ffffff_2a2a2a_4_black)
        }

    }

    /**
     * The player is not created here but on the first play click, from localPath.
     */
    fun bindAudio(localPath: String) {
        durationView!!.text = DateUtil.formatDuration(editData.duration)//音频总时长
        timeView.text = DateUtil.dateToStr(Date(editData.createTime), "yyyy/MM/dd HH:mm")
        RxUtils.doubleClick(playButton, object : RxUtils.OnEvent {
            override fun onEventClick() {

                if (!playing) {
                    //点击播放
                    if (pause) {
                        //暂停后继续播放
                        mediaPlayer!!.start()
                    } else {
                        //第一次播放，或者停止后再播放
                        mediaPlayer?.release()
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.setDataSource(localPath)
                        // prepare blocks the UI thread until the file is ready, and start is only
                        // valid after it.
                        mediaPlayer!!.prepare()
                        mediaPlayer!!.start()
                    }
                    playing = true
                    pause = false
                    playButton.setImageResource(R.mipmap.iv_audio_stop)
                    progressBar!!.visibility = View.VISIBLE
                    startTimer()
                } else {
                    //点击暂停
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.pause()
                        }
                    }
                    playing = false
                    pause = true
                    stopTimer()
                    playButton.setImageResource(R.mipmap.ic_note_voice_play)
                }
                //播放完成,恢复初始设置
                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mediaPlayer: MediaPlayer) {
                        playing = false
                        pause = false
                        stopTimer()
                        mHour = 0
                        mMin = 0
                        mSecond = 0
                        playButton.setImageResource(R.mipmap.ic_note_voice_play)
                        durationView!!.text = DateUtil.formatDuration(editData.duration)
                        progressBar!!.visibility = View.GONE
                        progressBar!!.progress = 0
                    }
                })
            }
        })
    }

    /**
     * Created without a Looper argument, so it uses the thread that builds the view; if playing
     * turned false before a message arrives, the label falls back to the total length.
     */
    var startTimehandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (playing) {
                durationView!!.text = msg.obj as String
            } else {
                durationView!!.text = DateUtil.formatDuration(editData.duration) //音频总时长

            }
        }
    }

    /**
     * 时间的增长方式
     */
    fun advanceTime(): String {
        // E.g. at 00:00:59 a tick makes mSecond 60, which rolls over to 0 and mMin 1, giving
        // "00:01:00".
        mSecond++
        if (mSecond > 59) {
            mSecond = 0
            mMin++
        }
        if (mMin > 59) {
            mHour++
            mMin = 0
        }

        //拼接字符串
        val hourStr: String = if (mHour.toString().length == 1) "0$mHour" else mHour.toString()
        var minuteStr =
            if (mMin.toString().length == 1) "$hourStr:0$mMin" else "$hourStr:$mMin"
        val timeText = if (mSecond.toString().length == 1) "$minuteStr:0$mSecond" else "$minuteStr:$mSecond"
        // Matches only if formatDuration uses the same HH:MM:SS layout; then ticking stops and the
        // label holds the full length until completion resets it.
        if (timeText==DateUtil.formatDuration(editData.duration)){
            stopTimer()
            return DateUtil.formatDuration(editData.duration)
        }
        return timeText
    }

    /**
     * Calling it when already stopped does nothing, because both fields are checked for null.
     */
    fun stopTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
            mTimerTask = null
        }
    }

    /**
     * Stops and frees the player and the ticks; the flags and counters are left as they were.
     */
    fun releasePlayer() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        stopTimer()
    }
}
