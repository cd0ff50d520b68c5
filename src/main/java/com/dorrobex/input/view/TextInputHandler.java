/*
 * Style handler for TextInputView that turns component properties into Android input-type bits,
 * IME actions, focus and text, and reads them back for getStyle. applyStyle hands off to
 * applyInput, which first applies inherited text styles, then calls a setter for each known key.
 * Setters read their value from the property object, so alias keys share one setter and the dashed
 * key wins when both are given. Input types are written through setInputTypeValue so the view
 * keeps the code that the "type" and keyboard-type getters read back. The static keyboard helpers
 * are shared with the module, view and action listener.
 */
package com.dorrobex.input.view;

import android.app.Activity;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.view.support.FocusAware.FocusState;
import com.dorrobex.ui.text.TextStyleHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess"})
public class TextInputHandler<T extends TextInputView> extends TextStyleHandler<T> {
    static void showKeyboard(TextView text) {
        // Focus comes first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
        // the request as not made directly by the user.
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager)text.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }
    static void hideKeyboard(TextView text) {
        // Does nothing when the view lacks focus. Otherwise it hides the keyboard only if this
        // view is the input method's active target, then clears focus in either case.
        if(text.hasFocus()) {
            InputMethodManager imm = (InputMethodManager)text.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if(imm.isActive(text)) {
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
            }
            text.clearFocus();
        }
    }
    // Maps keyboard-type names to full input-type values. getKeyboardType looks a value up
    // exactly, so a code with one extra flag, such as TYPE_CLASS_NUMBER plus AUTO_CORRECT, maps to
    // no name.
    private static final HashMap<String, Integer> INPUT_TYPES = new HashMap<String, Integer>();
    // Maps confirm-type names to IME actions; "default" and "done" both give IME_ACTION_DONE.
    private static final HashMap<String, Integer> CONFIRM_TYPES;

    static {
        INPUT_TYPES.put("default", InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        INPUT_TYPES.put("number", InputType.TYPE_CLASS_NUMBER);
        INPUT_TYPES.put("decimal", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        INPUT_TYPES.put("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        INPUT_TYPES.put("url", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        INPUT_TYPES.put("tel", InputType.TYPE_CLASS_PHONE);


        CONFIRM_TYPES = new HashMap<String, Integer>();
        CONFIRM_TYPES.put("default", EditorInfo.IME_ACTION_DONE);
        CONFIRM_TYPES.put("send", EditorInfo.IME_ACTION_SEND);
        CONFIRM_TYPES.put("search", EditorInfo.IME_ACTION_SEARCH);
        CONFIRM_TYPES.put("next", EditorInfo.IME_ACTION_NEXT);
        CONFIRM_TYPES.put("go", EditorInfo.IME_ACTION_GO);
        CONFIRM_TYPES.put("done", EditorInfo.IME_ACTION_DONE);
    }


    public TextInputHandler(ComponentContext context) {
        super(context);
    }

    private void clearInputFlag(TextInputView input, int flag) {
        // Clears every bit of flag. Given a whole earlier type code it removes all of that code's
        // bits, including class bits: clearing NUMBER|DECIMAL from a decimal input leaves 0.
        input.setInputTypeValue(input.getInputType() & ~flag);
    }

    static void focusView(final TextInputView input, final boolean focus) {
        if(focus) {
            showKeyboard(input);
        } else {
            hideKeyboard(input);
        }
    }


    private void updateInputFlag(TextInputView input, boolean on, int flag) {
        if(on) {
            addInputFlag(input, flag);
        } else {
            clearInputFlag(input, flag);
        }
    }

    private boolean hasFlag(int flags, int flag) {
        // True only when all bits of flag are set, not just some of them.
        return (flags & flag) == flag;
    }

    private void applyDefaults(TextInputView input) {
        // Runs only when the view already has a recorded type code; a fresh view has none and
        // keeps what init set. The plain setInputType call does not update the recorded code, so
        // the old code stays until the next setInputTypeValue.
        if(input.hasInputType()) {
            input.setSingleLine(true);
            input.setConfirmType(EditorInfo.IME_ACTION_DONE);
            input.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    private void addInputFlag(TextInputView input, int flags) {
        input.setInputTypeValue(input.getInputType() | flags);
    }


    private Object getAutoCorrect(TextInputView input) {
        // Returns a boxed Boolean; a view whose flags were never changed reports false because
        // init does not set AUTO_CORRECT.
        return hasFlag(input.getInputType(), InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
    }

    private void setValue(TextInputView input, AttrObject config) {
        // A missing value leaves the text as it is.
        String value = config.optString("value");
        if(value == null) {
            return;
        }
        // Avoid triggering text changed event.
        TextChangeWatcher watcher = getListenerManager().getListener(getJsHolderOfObject(input).getId(), TextChangeWatcher.class);
        // The watcher is looked up by the holder id of this input; it is off only while setText
        // runs, so later user typing still raises events.
        if(null != watcher) {
            watcher.setEnabled(false);
            setText(input, value);
            watcher.setEnabled(true);
        } else {
            setText(input, value);
        }
        // Puts the caret at the end of the new text, for example at index 5 after "hello".
        input.setSelection(input.getText().length());
    }

    private Object getAutoCapitalize(TextInputView input) {
        return hasFlag(input.getInputType(), InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    private void setInputType(TextInputView input, AttrObject config) {
        // Only "text" and "password" write a new code; other names keep what applyDefaults left.
        applyDefaults(input);
        String type = config.optString("type");
        switch (type) {
            case "text":
                input.setInputTypeValue(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;

            case "password":
                input.setInputTypeValue(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    private Object getInputTypeName(TextInputView input) {
        // Any recorded code holding all password-variation bits reads as "password"; with no
        // recorded code the answer is "text".
        Integer code = input.getInputTypeCode();
        if (code != null && hasFlag(code, InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            return "password";
        }
        return "text";
    }

    private void setMaxLength(TextInputView input, AttrObject config) {
        // Replaces every existing filter with a single length filter.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(
                config.optInteger("maxlength"))});
    }

    private Object getKeyboardType(TextInputView input) {
        Integer code = input.getInputTypeCode();
        // Returns the name whose value equals the recorded code exactly, or null when no code is
        // recorded or none matches.
        if (null != code) {
            for (Map.Entry<String, Integer> e : INPUT_TYPES.entrySet()) {
                if (e.getValue().equals(code)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private void setAutoCorrect(TextInputView input, AttrObject config) {
        Boolean on = config.optBoolean("autoCorrect");
        // The two flags move in opposite directions: on adds AUTO_CORRECT and clears
        // NO_SUGGESTIONS, off does the reverse.
        updateInputFlag(input, on,
                InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        updateInputFlag(input, !on,
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    private Object getMaxLength(TextInputView input) {
        // LengthFilter.getMax exists only from API 21, so older systems report null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        InputFilter[] filters = input.getFilters();
        // A sole filter is read as the LengthFilter that setMaxLength installs; any other filter
        // count gives null.
        if (null != filters && filters.length == 1) {
            return ((InputFilter.LengthFilter) filters[0]).getMax();
        }
        return null;
    }

    private void setAutoCapitalize(TextInputView input, AttrObject properties) {
        Boolean on = properties.optBoolean("autoCapitalize");
        updateInputFlag(input, on,
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }

    private Object getFocused(TextInputView input) {
        // Reports where focus is heading: focused and not losing, or unfocused but gaining. With
        // hasFocus true and state LOOSING the result is false.
        return (input.hasFocus() && !(input.getFocusState() == FocusState.LOOSING))
                || (!input.hasFocus() && (input.getFocusState() == FocusState.GAINING));
    }

    private void setAutoFocusProp(TextInputView input, AttrObject properties) {
        Boolean autoFocus;
        if(properties.has("auto-focus")) {
            autoFocus = properties.optBoolean("auto-focus");
        } else {
            autoFocus = properties.optBoolean("autofocus");
        }
        // A null result leaves the current auto-focus flag unchanged.
        if(autoFocus != null) {
            input.setAutoFocus(autoFocus);
        }
    }
    private void setHoldKeyboardProp(TextInputView input, AttrObject properties) {
        Boolean hold;
        // "keepfocus" is the older spelling; a null result leaves the flag unchanged.
        if(properties.has("hold-keyboard")) {
            // 'hold-keyboard'优先
            hold = properties.optBoolean("hold-keyboard");
        } else {
            hold = properties.optBoolean("keepfocus");
        }
        if(hold != null) {
            input.setHoldKeyboard(hold);
        }
    }

    private void setKeyboardTypeProp(TextInputView input, AttrObject properties) {
        String type;
        if(properties.has("keyboard-type")) {
            // 'keyboard-type'优先
            type = properties.optString("keyboard-type");
        } else {
            type = properties.optString("keyboardType");
        }
        // A null name changes nothing.
        if (type != null) {
            Integer oldType = input.getInputTypeCode();
            // The bits of the previously recorded code are removed before the new bits are ORed
            // in, so types do not pile up. Going from "email" to "number" clears TEXT|EMAIL,
            // usually to 0, then adds NUMBER; an unknown name leaves only the cleared value.
            if(oldType != null){
                clearInputFlag(input, oldType);
            }
            Integer code = INPUT_TYPES.get(type);
            if (code != null) {
                addInputFlag(input, code);
            }
        }
    }
    private void setConfirmTypeProp(TextInputView input, AttrObject properties) {
        String type;
        if(properties.has("confirm-type")) {
            type = properties.optString("confirm-type");
        } else {
            type = properties.optString("confirmType");
        }
        if (type != null) {
            Integer code = CONFIRM_TYPES.get(type);
            // A known name sets its action; any other non-null name falls back to Done.
            if (code != null) {
                input.setConfirmType(code);
            } else {
                input.setConfirmType(EditorInfo.IME_ACTION_DONE);
            }
        }

    }
    private void setConfirmHoldProp(TextInputView input, AttrObject properties) {
        Boolean hold;
        if(properties.has("confirm-hold")) {
            hold = properties.optBoolean("confirm-hold");
        } else {
            hold = properties.optBoolean("confirmHold");
        }
        // A null result leaves the listener's held flag unchanged.
        if(hold != null) {
            input.setConfirmHold(hold);
        }
    }

    @Override
    public Object getStyle(T instance, String key) {
        switch(key) {
            case "selection":
                return getSelection(instance);
            case "autoCapitalize":
                return getAutoCapitalize(instance);
            case "focused":
                return getFocused(instance);
            case "autoCorrect":
                return getAutoCorrect(instance);
            case "type":
                return getInputTypeName(instance);
            case "maxlength":
                return getMaxLength(instance);
            case "keyboard-type":
            case "keyboardType":
                return getKeyboardType(instance);
        }
        return super.getStyle(instance, key);
    }

    protected Object getSelection(T input) {
        // Returned as [start, end]; equal values mean a caret with no selected range.
        return Arrays.asList(input.getSelectionStart(), input.getSelectionEnd());
    }
    public void applyInput(T input, AttrObject properties) {
        // Inherited text styles run first. Keys are then handled in the key set's order, so a
        // setter that writes the whole type, such as "type", can undo flags that "autoCorrect" or
        // "autoCapitalize" set earlier in the same call.
        super.applyStyle(input, properties);
        for (String key : properties.keySet()) {
            switch(key) {
                case "autoCapitalize":
                    setAutoCapitalize(input, properties);
                    break;
                case "type":
                    setInputType(input, properties);
                    break;
                case "autoCorrect":
                    setAutoCorrect(input, properties);
                    break;
                case "maxlength":
                    setMaxLength(input, properties);
                    break;
                case "keyboard-type":
                case "keyboardType":
                    setKeyboardTypeProp(input, properties);
                    break;
                case "confirm-type":
                case "confirmType":
                    setConfirmTypeProp(input, properties);
                    break;
                case "confirm-hold":
                case "confirmHold":
                    setConfirmHoldProp(input, properties);
                    break;
                case "auto-focus":
                case "autofocus":
                    setAutoFocusProp(input, properties);
                    break;
                case "value":
                    setValue(input, properties);
                    break;
                case "keepfocus":// 旧属性，与 'hold-keyboard' 同样处理
                case "hold-keyboard":
                    setHoldKeyboardProp(input, properties);
                    break;
                case "selection":
                    setSelection(input, properties);
                    break;
                case "focused":
                    // Shows or hides the keyboard right away instead of storing a flag.
                    focusView(input, properties.optBoolean("focused"));
                    break;
            }
        }
    }

    @Override
    public void applyStyle(T input, AttrObject properties) {
        applyInput(input, properties);
    }

    protected void setSelection(T input, AttrObject properties) {
        List<Integer> selection = properties.optList("selection", Integer.class);
        // A missing list is ignored; a list of any other length throws, and the two entries become
        // start and end.
        if(selection !=null ) {
            if(selection.size() != 2) {
                throw new IllegalArgumentException("The text selection for an TextInput has to be a two element list.");
            }
            input.setSelection(selection.get(0), selection.get(1));
        }
    }
}
