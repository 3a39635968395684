/*
 * Drives a FixedTextureVideoView1 for looped playback and keeps a playing flag so that pause,
 * resume and stop act only in the matching state. play sets a new URI and starts playback. destroy
 * stops playback, releases the view and clears the listeners set in init.
 */
package unnamed

import android.net.Uri
import com.zenrevo.media.view.FixedTextureVideoView1
import com.snail.utilsdk.LogUtil

open class VideoController(
    val videoView: FixedTextureVideoView1
) {

    companion object {
        private const val TAG = "MediaController"
    }

    private var playing: Boolean = false

    init {
        videoView.setOnPreparedListener {
            it.isLooping = true
        }
        // Returning true reports the error as handled to the view's error callback.
        videoView.setOnErrorListener { _, what, _ ->
            LogUtil.d(TAG, "error: $what")
            true
        }
    }

    open fun play(uri: Uri) {
        if (LogUtil.isDebug()) LogUtil.d(TAG, "play: ")
        videoView.setVideoURI(uri)
        startPlayback()
    }

    open fun pause() {
        // pause is a no-op unless playback is running, so repeated calls do not reach the view.
        if (!playing) return
        if (LogUtil.isDebug()) LogUtil.d(TAG, "pause: ")
        pausePlayback()
    }

    open fun resume() {
        if (playing) return
        if (LogUtil.isDebug()) LogUtil.d(TAG, "resume: ")
        startPlayback()
    }

    open fun stop() {
        // While paused, playing is false, so stop does nothing; destroy on a paused video then
        // releases the view without calling stopPlayback.
        if (!playing) return
        if (LogUtil.isDebug()) LogUtil.d(TAG, "stop: ")
        videoView.stopPlayback()
        videoView.destroyDrawingCache()
        playing = false
    }

    open fun destroy() {
        stop()
        if (LogUtil.isDebug()) LogUtil.d(TAG, "destroy: ")
        videoView.release()
        videoView.setOnPreparedListener(null)
        videoView.setOnErrorListener(null)
    }

    private fun startPlayback() {
        videoView.start()
        playing = true
    }

    private fun pausePlayback() {
        videoView.pause()
        playing = false
    }

    fun seekTo(pos: Int) {
        videoView.seekTo(pos)
    }
}
