/*
 * Wraps a MediaPlayer behind a SurfaceView and keeps requests made while the player isn't ready.
 * prepared decides whether calls reach the player, while playWhenReady and seekWhenReady hold
 * earlier start and seek requests. openSource creates and prepares a player. The internal
 * prepared, completion and error listeners update this state and the bound PlaybackControls, then
 * call the registered listeners. The surface holder is tracked through its callback, so the
 * display is attached whether the surface or the player comes first.
 */
package com.dorrobex.engine.component.view.video.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A surface that owns one MediaPlayer per opened source. start, pause and seekTo made before the
 * player is prepared are kept and applied once it is. The registered listeners receive the
 * player's callbacks; the prepared one runs before a pending start.
 */
public class VideoSurface extends SurfaceView {

    private MediaPlayer mediaPlayer;
    /**
     * True only from the player's prepared callback until it is released or reports an error;
     * player calls outside setup check it.
     */
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * A position in ms requested before preparation. 0 means none, so a pending seek to 0 is not
     * replayed.
     */
    private int seekWhenReady;
    private SurfaceHolder surfaceHolder;
    private PlaybackControls controller;

    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnVideoSizeChangedListener sizeListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    private final MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            // Example: seekTo(5000) before preparation stores 5000. Here prepared is already true,
            // so this call seeks the player and clears the stored value.
            if (seekWhenReady > 0) {
                seekTo(seekWhenReady);
            }
            // A pending start runs after the seek. start refreshes the bar itself, so update is
            // called only in the other case.
            if (playWhenReady) {
                start();
            } else if (controller != null) {
                controller.update();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing the play request makes the bar show the play icon and keeps a later
            // preparation from starting on its own.
            playWhenReady = false;
            if (controller != null) {
                controller.update();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            prepared = false;
            playWhenReady = false;
            if (controller != null) {
                controller.update();
            }
            // Returning false, with no error listener or one that doesn't handle the error, lets
            // MediaPlayer go on to call its completion listener.
            return errorListener != null && errorListener.onError(mp, what, extra);
        }
    };

    public VideoSurface(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Whichever comes later attaches the display: this callback for a player that
                // already exists, or openSource for a surface that already exists.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * Releases any current player, then opens the source in a new one and prepares it
     * asynchronously. A source that can't be opened is reported to the error listener.
     */
    public void openSource(Uri uri) {
        // Releasing clears prepared, so calls made until the new player is ready are stored
        // instead of reaching it. playWhenReady and seekWhenReady are kept, so an earlier start
        // request plays the new source once it is prepared.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.setOnErrorListener(onError);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failed setup takes the same path as a player error: it clears the flags and
            // refreshes the bar. The unprepared player stays in place until the next open or
            // release.
            onError.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // Before preparation only the request is stored, and onPrepared replays it.
        if (prepared) {
            mediaPlayer.start();
        }
        playWhenReady = true;
        if (controller != null) {
            controller.update();
        }
    }

    public void pause() {
        // Only a prepared, playing player is paused, but the pending start is dropped in every
        // case.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playWhenReady = false;
        if (controller != null) {
            controller.update();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
            // Once the seek reaches the player, the stored position is cleared so a later
            // preparation doesn't repeat it.
            seekWhenReady = 0;
        } else {
            seekWhenReady = msec;
        }
    }

    /**
     * -1 while no prepared player exists.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Links the control bar to this surface; the bar bound before is hidden and unlinked. Null only
     * detaches.
     */
    public void bindController(PlaybackControls controls) {
        // setSurface(null) stops the old bar's refresh before the bar is hidden.
        if (controller != null) {
            controller.setSurface(null);
            controller.setVisibility(GONE);
        }
        controller = controls;
        if (controller != null) {
            controller.setSurface(this);
            controller.setVisibility(VISIBLE);
        }
    }

    public void releaseSurface() {
        releasePlayer();
        playWhenReady = false;
        if (controller != null) {
            controller.update();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Set on the current player at once, and applied again to each player openSource creates.
     */
    public void registerInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(listener);
        }
    }

    /**
     * This listener is not set on the player. The internal onPrepared calls it before the pending
     * seek and start.
     */
    public void registerPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Called from the internal error listener, so a change applies to the current player at once.
     */
    public void registerErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void registerCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void registerVideoSizeListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        sizeListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void registerBufferingListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(listener);
        }
    }
}
