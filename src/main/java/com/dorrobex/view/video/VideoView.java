/*
 * Video container that layers a poster image, a lazily created VideoPlayer and an optional bottom
 * control bar. Setters store their values in fields; initPlayer copies them into the player once
 * it exists, and later setters also forward directly to it. The view listens to the player's size,
 * state, progress and playing events. It forwards them to VideoControls, created on demand from
 * this object's holder, and hides the poster on PLAY. Playback begins through init(), either
 * directly or when autoPlay is set.
 */
package com.dorrobex.view.video;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;
import com.dorrobex.image.CachedImageView;
import com.dorrobex.layout.FlexLayoutView;
import com.dorrobex.view.video.VideoPlayer.PlaybackState;
import com.dorrobex.view.video.VideoPlayer.PlayingListener;
import com.dorrobex.view.video.VideoPlayer.ProgressListener;
import com.dorrobex.view.video.VideoPlayer.StateListener;
import com.dorrobex.view.video.VideoPlayer.VideoSizeListener;
import com.dorrobex.engine.component.view.video.widget.ControlListener;
import com.dorrobex.engine.component.view.video.widget.PlaybackControls;
import com.dorrobex.engine.media.CommandListener;
import com.dorrobex.engine.image.DrawableCallback;
import com.dorrobex.engine.image.ImageLoader;
import com.dorrobex.engine.util.DensityUtils;

public class VideoView extends BaseControl implements CommandListener, ControlListener,
        VideoSizeListener, PlayingListener, StateListener, ProgressListener{

    private VideoPlayer player;

    /**
     * Created only by the visibility setters through ensureControls; until then player events are
     * dropped.
     */
    private VideoControls controls;

    /**
     * The bar currently added to this view. It is removed and rebuilt each time controls are
     * shown.
     */
    private PlaybackControls controlBar;

    private Uri videoUri;

    private CachedImageView posterView;

    private boolean autoPlay = false;
    private boolean looping = false;
    /**
     * Set once by initPlayer and never reset. It gates control updates and forwarding of the data
     * source.
     */
    private boolean playerCreated;
    private boolean muted = false;
    private int startPosition;
    private int seekPosition;
    private boolean controlsVisible = true;

    /**
     * Default rate used when initPlayer configures a new player.
     */
    private float playbackRate = 1.0f;

    public VideoView(ComponentContext context) {
        super(context);
        setupPoster();
    }

    /**
     * The poster becomes visible only once its drawable has loaded. initPlayer inserts the player
     * at index 0, so the poster added in the constructor is drawn above it until PLAY hides it.
     */
    private void loadPoster(String poster) {
        ImageLoader.ImageRequest request = ImageLoader.createRequest(poster);
        request.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        request.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getScope().getImageLoader().load(request, new DrawableCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                posterView.applyDrawable(drawable);
                posterView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing before the player exists. Showing controls replaces any previous bar with a new
     * full-width bar, 44 dp tall, pinned to left 0 and bottom 0; at a density of 2.0 that is 88
     * px.
     */
    private void updateControls(boolean controlsVisible) {
        if (playerCreated) {
            // 不显示控制条
            if (!controlsVisible) {
                player.attachController(null);
            } else {
                // 显示控制条
                if (controlBar != null) {
                    removeView(controlBar);
                }

                controlBar = new PlaybackControls(getContext());
                FlexLayoutView.FlexLayoutParams params = new FlexLayoutView.FlexLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽
                        DensityUtils.dpToPx(44)); // 高
                params.setPositionType(1);
                params.setLeftOffset(0);
                params.setBottomOffset(0);
                controlBar.setLayoutParams(params);
                addView(controlBar);
                player.attachController(controlBar);
                controlBar.bindVideo(this);
            }
        }
    }

    private void play() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * The holder is looked up once, at the time of the first call.
     */
    private void ensureControls() {
        if (controls == null) {
            controls = new VideoControls(getScope().getObjectManager().getHolder(this));
        }
    }

    /**
     * The poster fills the view and stays GONE until loadPoster gets a drawable.
     */
    private void setupPoster() {
        posterView = new CachedImageView(getScope());

        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FlexLayoutView.FlexLayoutParams params = new FlexLayoutView.FlexLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setPositionType(1);

        posterView.setLayoutParams(params);

        posterView.setVisibility(View.GONE);

        addView(posterView);
    }

    /**
     * Runs once. Stored settings are copied and listeners registered before the player is added.
     * Controls are attached before the data source is set, so the bar is bound before preparation
     * begins.
     */
    private void initPlayer() {
        if (!playerCreated) {
            playerCreated = true;
            player = new VideoPlayer(getContext());
            player.setLooping(looping);
            player.setMuted(muted);
            player.setStartPosition(startPosition);
            player.setPlaybackRate(playbackRate);
            player.addSizeListener(this);
            player.addStateListener(this);
            player.addProgressListener(this);
            player.addPlayingListener(this);

            FlexLayoutView.FlexLayoutParams params = new FlexLayoutView.FlexLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            player.setLayoutParams(params);
            addView(player, 0);

            updateControls(controlsVisible);

            if (videoUri != null) {
                player.setDataSource(videoUri);
            }
        }
    }

    /**
     * Creates the player on first use, then starts playback in either case.
     */
    public void init() {
        if (playerCreated) {
            play();
        } else {
            initPlayer();
            play();
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        if (player != null) {
            player.setStartPosition(startPosition);
        }
    }

    /**
     * Converts milliseconds to whole seconds by integer division: 65400 ms becomes 65.
     */
    @Override
    public void onProgress(int progress, int duration, int per) {
        if (controls != null) {
            controls.setProgress(progress / 1000, duration / 1000);
        }
    }

    /**
     * Command 1 calls resumeFromSaved and command 2 calls savePosition. Any command is ignored
     * until the player exists.
     */
    @Override
    public void onCommand(int command, Intent data) {
        if (player == null) {
            return;
        }
        switch (command) {
            case 1:
                player.resumeFromSaved();
                break;
            case 2:
                player.savePosition();
                break;
            default:
                break;
        }
    }

    /**
     * A null source, or one equal to the current source, is ignored. Before the player exists the
     * source is only stored, and initPlayer applies it later.
     */
    public void setSource(Uri video) {
        if (video != null && !video.equals(videoUri)) {
            videoUri = video;
            if (playerCreated) {
                player.setDataSource(videoUri);
            }
            if (autoPlay) {
                init();
            }
        }
    }

    /**
     * Hides the poster on the first PLAY, then maps each state to the matching controls callback.
     */
    @Override
    public void onStateChanged(PlaybackState state) {
        if (state == PlaybackState.PLAY) {
            if (posterView.isShown()) {
                posterView.setVisibility(View.GONE);
            }
        }

        if (controls != null) {
            switch (state) {
                case FINISH:
                    controls.onFinish();
                    break;
                case FAIL:
                    controls.onFail();
                    break;
                case PAUSE:
                    controls.onPause();
                    break;
                case PLAY:
                    controls.onPlay();
                    break;
                case STALE:
                    controls.onStale();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Enabling autoPlay calls init() at once, creating and starting the player even if no source
     * has been set yet.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (this.autoPlay) {
            init();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Values of zero or less are recorded but not applied to the player.
     */
    public void seekTo(int milliseconds) {
        seekPosition = milliseconds;

        if (seekPosition > 0) {
            if (player != null) {
                seekToPosition(milliseconds);
            }
        }
    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight, int duration) {
        if (controls != null) {
            // Duration is passed in whole seconds, as in onProgress.
            controls.setVideoSize(videoWidth, videoHeight, duration / 1000);
        }
    }

    public final void setPosterUri(final Uri poster) {
        if (poster != null) {
            loadPoster(poster.toString());
        }
    }

    public void setControlsVisible(boolean controlsVisible) {
        this.controlsVisible = controlsVisible;

        if (playerCreated) {
            updateControls(this.controlsVisible);
        }
    }

    /**
     * Returns 1.0 before the player exists.
     */
    public float getPlaying() {
        return player != null ? player.getPlaying() : 1.0f;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * The integer rate is stored as a float and passed to the player only when it differs.
     */
    public void setPlaybackRate(int playbackRate) {
        if (this.playbackRate != playbackRate) {
            this.playbackRate = playbackRate;

            if (player != null) {
                player.setPlaybackRate(this.playbackRate);
            }
        }
    }

    public PlaybackState getState() {
        return player != null ? player.getState() : PlaybackState.EMPTY;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public void seekToPosition(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void onPlayingChanged(int playbackRate) {

    }

    @Override
    public void onToggle(boolean playing) {
    }

    @Override
    public void onBufferUpdate(int percent) {
        if (controls != null) {
            controls.setBuffer(percent);
        }
    }

    /**
     * Returns -1 before the player exists.
     */
    public int getDuration() {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * Each visibility setter creates the controls on first call, so setting any flag turns on
     * event forwarding.
     */
    public void setProgressVisible(boolean progressVisible) {
        ensureControls();
        controls.setProgressVisible(progressVisible);
    }

    public void setTitleVisible(boolean titleVisible) {
        ensureControls();
        controls.setTitleVisible(titleVisible);
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setVolumeVisible(boolean volumeVisible) {
        ensureControls();
        controls.setVolumeVisible(volumeVisible);
    }

    /**
     * Stops the ticker and releases the surface; the player stays a child of this view.
     */
    public final void release() {
        if (player != null) {
            player.release();
        }
    }

    public void setFullscreenVisible(boolean fullscreenVisible) {
        ensureControls();
        controls.setFullscreenVisible(fullscreenVisible);
    }

    public void setSeekBarVisible(boolean seekBarVisible) {
        ensureControls();
        controls.setSeekBarVisible(seekBarVisible);
    }

    public void setNextVisible(boolean nextVisible) {
        ensureControls();
        controls.setNextVisible(nextVisible);
    }

    public void setPrevVisible(boolean prevVisible) {
        ensureControls();
        controls.setPrevVisible(prevVisible);
    }

    public void setRepeatVisible(boolean repeatVisible) {
        ensureControls();
        controls.setRepeatVisible(repeatVisible);
    }
}
