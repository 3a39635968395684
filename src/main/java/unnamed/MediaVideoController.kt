package unnamed

import android.net.Uri
import com.zenrevo.media.view.FixedTextureVideoView1
import java.io.File

/**
 * A VideoController that plays an exercise video from the unpacked media resources, loops it or
 * not, and tells a VideoPlaybackListener when it is prepared and each time a non-looping clip ends
 * (the clip then starts over).
 */
class MediaVideoController(
    videoView: FixedTextureVideoView1,
    private var listener: VideoPlaybackListener?
) : VideoController(videoView) {

    private var looping = true

    init {
        videoView.setOnPreparedListener { mp ->
            mp.isLooping = looping
            listener?.onPrepared(mp)
        }
        // Set on the view, which gives it to every new player: destroy() clears only the prepared listener.
        videoView.setOnCompletionListener {
            // A non-looping clip plays again for the next round unless the listener stops it.
            if (!looping) {
                it.start()
                listener?.onPlaybackStopped()
            }
        }
    }

    /** Plays a media resource given by its path inside the media pack (e.g. "v/1001.mp4"). */
    fun playMedia(uri: String) {
        play(Uri.fromFile(File(MediaResManager.instance.getResPath(uri))))
    }

    fun setListener(listener: VideoPlaybackListener?) {
        this.listener = listener
    }

    fun setLooping(looping: Boolean) {
        this.looping = looping
        videoView.setLooping(looping)
    }
}
