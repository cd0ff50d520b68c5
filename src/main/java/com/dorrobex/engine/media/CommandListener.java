package com.dorrobex.engine.media;

import android.content.Intent;

/**
 * Receives the host's lifecycle commands for a media view, for example 1 = resume and 2 = pause
 * and save the position.
 */
public interface CommandListener {
    /**
     * The command codes are the host's, as listed above; data carries whatever the command needs.
     */
    void onCommand(int command, Intent data);
}
