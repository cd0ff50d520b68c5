package com.dorrobex.ui.label;

import android.view.View;

/**
 * A tap on a label acts on its target as an HTML label does: an input takes the focus, a
 * checkbox toggles (the target's own click).
 */
public class LabelClickListener implements View.OnClickListener {

    private final View label;

    /**
     * Null until setTarget; a click then does nothing.
     */
    private View target;

    public LabelClickListener(View label) {
        this.label = label;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // A label that names itself would click itself again.
        if (target != null && target != label) {
            // Focus is requested first, and only when the target can take it in touch mode. The
            // click follows either way, so a checkbox still toggles.
            if (target.isFocusableInTouchMode()) {
                target.requestFocus();
            }
            target.performClick();
        }
    }
}
