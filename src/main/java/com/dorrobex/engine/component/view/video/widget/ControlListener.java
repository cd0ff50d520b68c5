package com.dorrobex.engine.component.view.video.widget;

/**
 * Told when the user toggles play/pause on a PlaybackControls bar; playing is the new state.
 */
public interface ControlListener {
    /**
     * Called after the surface has already been started or paused.
     */
    void onToggle(boolean playing);
}
