/*
 * Forwards SeekBar callbacks as "changing" and "change" events to the dispatcher held for the seek
 * bar, each only while its flag is on. "changing" fires on each user-caused progress change and
 * "change" once when a drag ends; both carry "value", the progress plus the slider's minimum. The
 * seek bar is cast to SliderView, so it must be one.
 */
package com.dorrobex.ui.slider;

import android.widget.SeekBar;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.ui.event.EventParams;

public class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    private boolean changingEventEnabled;
    private boolean changeEventEnabled;
    private ComponentContext scope;

    public SliderChangeListener(ComponentContext scope) {
        this.scope = scope;
    }

    public void setChangeEnabled(boolean enabled) {
        this.changeEventEnabled = enabled;
    }

    public void setChangingEnabled(boolean enabled) {
        this.changingEventEnabled = enabled;
    }

    @Override
    public void onProgressChanged(SeekBar seeker, int progress, boolean fromUser) {
        // Programmatic setProgress calls arrive with fromUser false and send no changing event.
        if (this.changingEventEnabled && fromUser) {
            SliderView slider = (SliderView) seeker;
            EventParams params = new EventParams();
            params.put("value", slider.getValue());
            this.scope.getObjectManager().getHolder(seeker).dispatch("changing", params);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seeker) {}

    @Override
    public void onStopTrackingTouch(SeekBar seeker) {
        if (this.changeEventEnabled) {
            SliderView slider = (SliderView) seeker;
            EventParams params = new EventParams();
            params.put("value", slider.getValue());
            this.scope.getObjectManager().getHolder(seeker).dispatch("change", params);
        }
    }

}
