package com.dorrobex.view.video;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ui.event.EventParams;

/**
 * The script side of a video: player states, progress, buffering and metadata go to the video's
 * script holder as events ("play", "pause", "waiting", "ended", "error", "timeupdate" {currentTime,
 * duration}, "progress" {buffered}, "loadedmetadata" {width, height, duration}; times in seconds),
 * each only while the host listens to it. It also keeps which parts of a script-drawn control UI
 * are visible.
 */
class VideoControls {

    private final EventDispatcher holder;

    private boolean progressVisible;
    private boolean titleVisible;
    private boolean volumeVisible;
    private boolean fullscreenVisible;
    private boolean seekBarVisible;
    private boolean nextVisible;
    private boolean prevVisible;
    private boolean repeatVisible;

    /**
     * The holder may be null; then every event is dropped.
     */
    VideoControls(EventDispatcher holder) {
        this.holder = holder;
    }

    private void dispatch(String event, EventParams params) {
        // An event goes out only while the holder listens to it. The caller still builds its
        // params either way.
        if (holder != null && holder.isListening(event)) {
            holder.dispatch(event, params);
        }
    }

    void setProgress(int currentSec, int durationSec) {
        // Both times are already whole seconds and are sent as given.
        dispatch("timeupdate", new EventParams().put("currentTime", currentSec).put("duration", durationSec));
    }

    void setBuffer(int percent) {
        // The buffered amount is sent as a percent, unchanged.
        dispatch("progress", new EventParams().put("buffered", percent));
    }

    void setVideoSize(int width, int height, int durationSec) {
        // Width, height and duration go out together in one event.
        dispatch("loadedmetadata", new EventParams().put("width", width).put("height", height)
                .put("duration", durationSec));
    }

    void onPlay() {
        dispatch("play", null);
    }

    void onPause() {
        dispatch("pause", null);
    }

    /**
     * A stalled player reports "waiting".
     */
    void onStale() {
        dispatch("waiting", null);
    }

    /**
     * The finish of playback reports "ended".
     */
    void onFinish() {
        dispatch("ended", null);
    }

    /**
     * A failure reports "error", with no details.
     */
    void onFail() {
        dispatch("error", null);
    }

    void setProgressVisible(boolean visible) {
        progressVisible = visible;
    }

    void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    void setVolumeVisible(boolean visible) {
        volumeVisible = visible;
    }

    void setFullscreenVisible(boolean visible) {
        fullscreenVisible = visible;
    }

    void setSeekBarVisible(boolean visible) {
        seekBarVisible = visible;
    }

    void setNextVisible(boolean visible) {
        nextVisible = visible;
    }

    void setPrevVisible(boolean visible) {
        prevVisible = visible;
    }

    void setRepeatVisible(boolean visible) {
        repeatVisible = visible;
    }
}
