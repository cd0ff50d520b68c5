/*
 * EditText subclass behind the input component. It keeps the last input type written through
 * setInputTypeValue so handlers can read keyboard and password settings back, and it stores the
 * chosen IME action and puts it into the editor info given to the input method. Its text is
 * reported as a form entry keyed by component id. Construction resets text style, makes the field
 * single-line and vertically centred, selects Done and installs one TextInputActionListener, whose
 * held flag setConfirmHold updates. Auto focus runs after attachment; focus state is set from
 * outside through setFocusState.
 */
package com.dorrobex.input.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.style.TextViewHelper;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.drawable.ViewBackgrounds;
import com.dorrobex.engine.view.support.FocusAware;
import com.dorrobex.engine.view.support.FocusAware.FocusState;
import com.dorrobex.engine.view.support.FormEntry;
import com.dorrobex.engine.view.widget.form.FormEntryProvider;

public class TextInputView extends EditText implements FormEntryProvider, FocusAware {
    private TextInputActionListener actionListener;
    /**
     * Null until setInputTypeValue is first called; init uses plain setInputType and so leaves it
     * null.
     */
    private Integer inputTypeCode = null;
    private boolean autoFocus;
    private FocusState focusState;
    /**
     * IME action last chosen by setConfirmType, kept without the no-extract flag.
     */
    private int imeOptions;
    private boolean holdKeyboard;
    @Override
    public FormEntry getEntry() {
        // Without a component id there is no entry; a null text value is sent as an empty string.
        String id = ModuleUtils.getComponentId(this);
        if(id == null) {
            return null;
        }
        Object value = TextViewHelper.getTextValue(this);
        if(value == null) {
            value = "";
        }
        return new FormEntry(id, value);
    }

    /**
     * 设置input 的 inputType，并记录该值。
     *
     * @param    inputType    the inputType to set
     */
    public void setInputTypeValue(int inputType) {
        inputTypeCode = inputType;
        setInputType(inputType);
    }

    protected void init(ComponentContext host) {
        TextViewHelper.resetTextStyle(this);
        setPadding(0, 0, 0, 0);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setConfirmType(EditorInfo.IME_ACTION_DONE);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        ViewBackgrounds.applyPlainBackground(this);

        actionListener = new TextInputActionListener(host, false);
        setOnEditorActionListener(actionListener);
    }

    public TextInputView(Context context) {
        super(context);
        // This constructor passes no host, so the action listener never dispatches confirm events.
        init(null);
    }

    public TextInputView(ComponentContext context) {
        super(context.getContext());
        init(context);
    }

    private void setFocusableState(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);
    }

    @Override
    public void setFocusState(FocusState state) {
        focusState = state;
    }

    public void setHoldKeyboard(boolean hold) {
        this.holdKeyboard = hold;
    }

    @Override
    public void clearValue() {
        TextInputHandler.setText(this, "");
    }

    public void setConfirmType(int confirmType) {
        imeOptions = confirmType;
        // NO_EXTRACT_UI stops the input method from covering the screen with its own full-screen
        // editor, for example in landscape.
        setImeOptions(confirmType | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public void setConfirmHold(boolean hold) {
        actionListener.setKeyboardHeld(hold);
    }

    @Override
    public int getPaintStyle() {
        return 3;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }
    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }
    public FocusState getFocusState() {
        return focusState;
    }
    public Integer getInputTypeCode() {
        return inputTypeCode;
    }
    public boolean hasInputType() {
        return inputTypeCode != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(autoFocus) {
            // Posting runs the focus request after the current attach pass has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    TextInputHandler.focusView(TextInputView.this, true);
                }
            });
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if(imeOptions != 0) {
            // The input method's action bits are replaced only if they share a bit with the chosen
            // action: XOR removes the current action, then the chosen one is ORed in. With SEND
            // (4) chosen and NEXT (5) present, 4&5 is nonzero, so NEXT gives way to SEND; with GO
            // (2) present, 4&2 is 0 and GO stays.
            int action = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
            if((imeOptions & action) != 0) {
                outAttrs.imeOptions ^= action;
                outAttrs.imeOptions |= (imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }
            if((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                // Clearing NO_ENTER_ACTION makes the keyboard show and send the action key instead
                // of a plain enter.
                outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }
        return connection;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a real change updates focusability, so a disabled input cannot take focus by touch
        // either.
        if(enabled != this.isEnabled()) {
            super.setEnabled(enabled);
            setFocusableState(enabled);
        }
    }
}
