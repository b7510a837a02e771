/*
 * Wraps one MediaPlayer tied to a LifecycleOwner: play stops any current track and starts the
 * given path, stop halts it only while playing, and the destroy event stops and releases it, after
 * which this player cannot be used again.
 */
package com.soldalin.memorandum.simple.util

import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

@Suppress("DEPRECATION")
class MediaPlayerHelper(lifecycleOwner: LifecycleOwner):LifecycleObserver{
    val mediaPlayer = MediaPlayer()

    /**
     * Registering here lets ON_DESTROY stop playback and release the player without callers doing it.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        mediaPlayer.setOnCompletionListener{
            //播放完成自动调用

        }
    }

    fun play(path:String){
        if (mediaPlayer.isPlaying){
            mediaPlayer.stop()
        }
        // reset returns the player to the idle state so setDataSource is allowed after an earlier
        // track or a stop; prepare is synchronous and blocks until the source is ready.
        mediaPlayer.reset()
        mediaPlayer.setDataSource(path)
        mediaPlayer.prepare()
        mediaPlayer.start()
    }

    fun stop(){
        if (mediaPlayer.isPlaying){
            mediaPlayer.stop()
        }
    }

    fun isPlaying():Boolean{
        return mediaPlayer.isPlaying
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        stop()
        mediaPlayer.release()
    }
}
