/*
 * setVideoURI and the surface callbacks both go through openVideo, which builds a fresh player
 * only when the URI and the surface are both present, so they may arrive in either order. Requests
 * made before preparation are stored in wantPlaying and pendingSeek, and the prepared callback
 * replays them. Destroying the surface frees the player, and a new surface reopens the same URI.
 */
package com.zenrevo.media.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A video view on a TextureView: one MediaPlayer plays the set URI onto the view's surface. The
 * player is prepared once both the URI and the surface exist; start, pause and seekTo made
 * before that are kept and applied when it is prepared.
 */
public class FixedTextureVideoView1 extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private boolean prepared;
    private boolean wantPlaying;
    private boolean looping;
    /**
     * -1 means no seek is waiting; any value from 0 up is applied once, on preparation.
     */
    private int pendingSeek = -1;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public FixedTextureVideoView1(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A seek kept for the previous video is dropped so it is not applied to the new one.
        pendingSeek = -1;
        openVideo();
    }

    public void start() {
        wantPlaying = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        wantPlaying = false;
        // isPlaying is checked so that pausing a player that is not playing skips the call.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    /** Stops and frees the player; a later setVideoURI starts again. */
    public void stopPlayback() {
        wantPlaying = false;
        releasePlayer();
    }

    /** Frees the player; the surface stays the view's until it is destroyed. */
    public void release() {
        stopPlayback();
        // Clearing the URI stops a new surface from reopening the old video, since openVideo
        // returns early without a URI.
        uri = null;
    }

    private void openVideo() {
        // Any earlier player is freed first, so only one player exists and prepared starts false
        // for the new one.
        releasePlayer();
        if (uri == null || surface == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setSurface(surface);
        mp.setLooping(looping);
        mp.setOnCompletionListener(p -> {
            if (completionListener != null) {
                completionListener.onCompletion(p);
            }
        });
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(p);
            }
            // The prepared listener runs before the pending seek and the start, so it sees the
            // player at its start position.
            if (pendingSeek >= 0) {
                p.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (wantPlaying) {
                p.start();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            // An error drops the wish to play. Returning false when no listener handles it lets
            // MediaPlayer go on to call the completion listener.
            wantPlaying = false;
            return errorListener != null && errorListener.onError(p, what, extra);
        });
        try {
            mp.setDataSource(getContext(), uri);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            releasePlayer();
        }
    }

    private void releasePlayer() {
        // prepared is reset even when there is no player, so start, pause and seekTo never reach a
        // freed player.
        prepared = false;
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Wraps the texture in a Surface for MediaPlayer to draw into; a URI set earlier is opened
        // now.
        surface = new Surface(texture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is freed before the surface it draws on is released.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the texture, since this view no longer uses it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
