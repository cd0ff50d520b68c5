/*
 * Handles the soft keyboard's action key for text inputs. It sends a "confirm" event with the
 * current text to the dispatcher that the host's object manager holds for the view, then hides the
 * keyboard unless it is held.
 */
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
        if(host != null) {
            EventDispatcher dispatcher = host.getObjectManager().getHolder(v);
            if(dispatcher != null) {
                EventParams params = new EventParams();
                params.put("value", TextViewHelper.getTextValue(v));
                dispatcher.dispatch("confirm", params);
            }
        }
    }
    private boolean keyboardHeld;
    public void setKeyboardHeld(boolean held) {
        this.keyboardHeld = held;
    }
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // With keepKeyboard set, the action is consumed with no event and no keyboard change.
        if(this.keepKeyboard) {
            // DO NOTHING.
        } else {
            sendConfirm(v);
            // keyboardHeld is set through setConfirmHold; when true, keyboard and focus stay after
            // confirming.
            if(!keyboardHeld) {
                TextInputHandler.hideKeyboard(v);
            }
        }
        // Returning true in every branch marks the action as handled, so the platform's default
        // handling, such as moving to the next field, does not run.
        return true;
    }
}
