/*
 * Wraps an optional MediaPlayer whose playback is gated by the AppDataManager music flag. play and
 * pause skip when the player is already in the wanted state. stop releases the player and nulls
 * it, so a later play calls setup again. Volume keys resync the player volume to the music stream.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.KeyEvent
import com.quadavel.base.MainApp

class SoundPlayer {
    private var player: MediaPlayer? = null

    init {
        setup()
    }

    private fun setup() {
    }

    // 同步系统音量
    fun syncVolume() {
        val audioManager = MainApp.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Example: volume 5 of a maximum 15 gives about 0.333, applied to both channels.
        val percent = current.toFloat() / max
        player?.setVolume(percent, percent)
    }

    private fun isSoundEnabled() = AppDataManager.getInstance().isMusicOn()

    fun play() {
        if (!isSoundEnabled()) return
        if (player == null) {
            setup()
        }
        try {
            player?.let {
                // This return leaves play itself, not just the let block.
                if (it.isPlaying) return
                it.start()
            }
        } catch (ignore: IllegalStateException) {

        }
    }

    fun pause() {
        try {
            player?.let {
                if (!it.isPlaying) return
                it.pause()
            }
        } catch (ignore: IllegalStateException) {

        }
    }

    fun stop() {
        try {
            player?.let {
                it.stop()                   // 停止播放
                it.release()                // 释放资源
                // Nulling the released player makes the next play call setup instead of touching a
                // released instance.
                player = null
            }
        } catch (ignore: IllegalStateException) { }
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?) {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> syncVolume()
            KeyEvent.KEYCODE_VOLUME_DOWN -> syncVolume()
        }
    }
}
