package com.dorrobex.input.view;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.text.style.TextViewHelper;
import com.dorrobex.engine.ui.event.EventParams;

public class TextInputActionListener implements TextView.OnEditorActionListener {
    private final ComponentContext host;
    private boolean keepKeyboard = false;

    public TextInputActionListener(final ComponentContext host, boolean keepKeyboard) {
        this.host = host;
        this.keepKeyboard = keepKeyboard;

    }

    private void sendConfirm(TextView v) {
        // host is null for views built from a plain Context, so no event is sent.
        if(host != null) {
            EventDispatcher ld = host.getObjectManager().getHolder(v);
            if(ld != null) {
                EventParams sce = new EventParams();
                sce.put("value", TextViewHelper.getTextValue(v));
                ld.dispatch("confirm", sce);
            }
        }
    }
    private boolean keyboardHeld;
    public void setKeyboardHeld(boolean b) {
        this.keyboardHeld = b;
    }
    /**
     * With keepKeyboard set, the action is consumed and no "confirm" is sent. Otherwise "confirm"
     * carries the current text, and the keyboard is hidden unless it is held. Returning true marks
     * the action as handled.
     */
    public boolean onEditorAction(TextView v, int event, KeyEvent kevet) {
        if(this.keepKeyboard) {
            // DO NOTHING.
        } else {
            sendConfirm(v);
            if(!keyboardHeld) {
                TextInputHandler.hideKeyboard(v);
            }
        }
        return true;
    }
}
