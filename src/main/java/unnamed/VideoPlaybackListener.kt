package unnamed

import android.media.MediaPlayer

/**
 * Hears an exercise video: it is prepared, and (when not looping) it played to its end.
 */
interface VideoPlaybackListener {
    fun onPrepared(mp: MediaPlayer)

    fun onPlaybackStopped()
}
