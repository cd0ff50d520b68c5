/*
 * Mirrors and drives a VideoSurface. The surface passes itself in through setSurface when it binds
 * the bar. After that, the toggle starts or pauses it, and user drags on the seek bar seek it.
 * update copies the surface's state into the icon and the seek bar, and while the surface plays it
 * reposts itself every second. Each call first removes the pending refresh, so at most one is ever
 * queued.
 */
package com.dorrobex.engine.component.view.video.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A control bar: a play/pause toggle and a seek bar in milliseconds. It acts on the surface that
 * binds it, refreshes itself every second while that surface plays, and tells the bound
 * ControlListener about each toggle.
 */
public class PlaybackControls extends LinearLayout {

    private final ImageButton toggleButton;
    private final SeekBar seekBar;
    private VideoSurface surface;
    private ControlListener listener;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public PlaybackControls(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A black background at alpha 0x80, so the bar is half transparent.
        setBackgroundColor(0x80000000);

        toggleButton = new ImageButton(context);
        toggleButton.setBackground(null);
        toggleButton.setImageResource(android.R.drawable.ic_media_play);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surface == null) {
                    return;
                }
                // The new state is the opposite of the surface's current one. start and pause each
                // call update on the bound bar, so the icon follows.
                boolean playing = !surface.isPlaying();
                if (playing) {
                    surface.start();
                } else {
                    surface.pause();
                }
                if (listener != null) {
                    listener.onToggle(playing);
                }
            }
        });
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The setProgress call in update also fires this callback,
                // with fromUser false, and must not seek the player back.
                if (fromUser && surface != null) {
                    surface.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void bindVideo(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Called by VideoSurface.bindController. Passing null unlinks the bar and, through update,
     * stops its refresh.
     */
    void setSurface(VideoSurface surface) {
        this.surface = surface;
        update();
    }

    /**
     * Shows the surface's play state, duration and position; repeats after a second while it
     * plays.
     */
    void update() {
        removeCallbacks(refresher);
        if (surface == null) {
            return;
        }
        boolean playing = surface.isPlaying();
        toggleButton.setImageResource(playing
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // A duration of -1 (player not prepared) becomes a max of 0, and the position is 0 then
        // too.
        seekBar.setMax(Math.max(surface.getDuration(), 0));
        seekBar.setProgress(surface.getCurrentPosition());
        if (playing) {
            postDelayed(refresher, 1000);
        }
    }
}
