/*
 * Maps style properties onto a CompoundButton: applyStyle passes each attribute key to
 * applyProperty, which acts only on checked, color, icon, selectedIcon and value, and drops any
 * other key without calling the superclass. Icons and the check color work through a
 * StateMapDrawable that the button must already have as its background. Icons are loaded
 * asynchronously and stored under the unchecked or checked state. The color goes to the
 * CheckDrawable stored under the checked state. getStyle reads "checked" from the live button and
 * leaves other properties to TextStyleHandler.
 */
package com.dorrobex.compoundbutton;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.drawable.layer.CheckDrawable;
import com.dorrobex.drawable.layer.StateMapDrawable;
import com.dorrobex.ui.text.TextStyleHandler;
import com.dorrobex.engine.view.widget.form.FormEntryProvider;
import com.dorrobex.engine.image.DrawableCallback;
import com.dorrobex.engine.image.ImageLoader;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.text.style.CssParseException;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.ui.util.TypeUtils;
import com.veldetix.dfa.R;

/**
 * Applies the checked state, icons, color and form value of a compound button on top of
 * TextStyleHandler.
 */
public class CompoundButtonHandler<T extends CompoundButton> extends TextStyleHandler<T> {

    public CompoundButtonHandler(ComponentContext scope) {
        super(scope);
    }

    /**
     * Casts without a check, so a background of any other Drawable type fails with
     * ClassCastException; a button without a background yields null, which every caller tests.
     */
    private StateMapDrawable getStateBackground(View view){
        return (StateMapDrawable)view.getBackground();
    }

    private void setStateDrawable(final T button, final int state, final Drawable drawable) {
        StateMapDrawable background = getStateBackground(button);
        if (background != null) {
            // Without a StateMapDrawable background the loaded drawable is dropped; otherwise
            // whatever withState returns becomes the new background.
            button.setBackground(background.withState(state, drawable));
        }
    }

    private void loadStateIcon(final T button, final int state, String icon){
        // The icon string is resolved through the scope's URL resolver before the request is
        // built, and both requested dimensions are WRAP_CONTENT.
        ImageLoader.ImageRequest request = ImageLoader.createRequest(getScope().getUrlResolver().resolve(icon));
        request.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        request.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The callback runs only after loading finishes, so the state drawable changes later than
        // the other properties; two loads for the same state end with whichever callback runs
        // last.
        getScope().getImageLoader().load(request, new DrawableCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                setStateDrawable(button, state, drawable);
            }
        });
    }

    @Override
    public Object getStyle(T button, String property) {

        // Reads the button itself, so a tap since the last applyProperty is reflected in the
        // result.
        if("checked".equals(property))
            return button.isChecked();

        return super.getStyle(button, property);
    }

    @Override
    public void applyStyle(T button, AttrObject attr) {
        // Every key goes through applyProperty, so keys it does not handle have no effect here,
        // and super.applyStyle is not called.
        for(String property : attr.keySet()){
            applyProperty(property, attr, button);
        }
    }

    @Override
    public void applyProperty(String property, AttrObject attr, T button) {
        switch(property){
            case "selectedIcon":
                applySelectedIcon(button, attr);
                break;
            case "icon":
                applyIcon(button, attr);
                break;
            case "color":
                applyColor(button, attr);
                break;
            case "value":
                applyValue(button, attr);
                break;
            case "checked":
                applyChecked(button, attr);
                break;
        }
    }

    //region pro属性
    private void applyChecked(T button, AttrObject attr) {
        // setChecked runs only when the new value differs from the button's state (a tap may have
        // changed it since).
        Boolean checked = TypeUtils.toBoolean(attr.get("checked"));
        if(button.isChecked() != checked){
            button.setChecked(checked);
        }
    }

    private void applyColor(T button, AttrObject attr) {
        // If parsing throws CssParseException, the stack trace is printed and the method returns,
        // leaving the drawable's previous color in place.
        String colorStr = attr.optString("color");
        final boolean paintStyle;
        final int color;

        try {
            color = ColorParser.parseColor(colorStr);
        } catch (CssParseException e) {
            e.printStackTrace();
            return;
        }

        StateMapDrawable background = getStateBackground(button);

        if (background != null) {
            // Only a CheckDrawable under the checked state is recolored. Paint style 1 from a
            // FormEntryProvider selects setTickColor; any other button or style selects setFillColor.
            Drawable drawable = background.getStateDrawable(android.R.attr.state_checked);
            if (drawable != null && drawable instanceof CheckDrawable) {
                if(button instanceof FormEntryProvider){
                    // Example: a FormEntryProvider returning paint style 1 gets a tick color; one
                    // returning 0 or 2, or a plain CompoundButton, gets a fill color.
                    paintStyle = 1 == ((FormEntryProvider)button).getPaintStyle();
                }else{
                    paintStyle = false;
                }

                if(paintStyle){
                    ((CheckDrawable)drawable).setTickColor(color);
                }else{
                    ((CheckDrawable)drawable).setFillColor(color);
                }
            }
        }
    }

    private void applyIcon(T button, AttrObject attr) {
        String src = attr.optString("icon");
        if (src != null) {
            // A negated state attribute follows the Android state-set convention for a state that
            // must be absent, so this icon belongs to the unchecked state, while selectedIcon uses
            // the positive attribute.
            loadStateIcon(button, -android.R.attr.state_checked, src);
        }
    }

    private void applySelectedIcon(T button, AttrObject attr) {
        String src = attr.optString("selectedIcon");
        if (src != null) {
            loadStateIcon(button, android.R.attr.state_checked, src);
        }
    }

    private void applyValue(T button, AttrObject attr) {
        String value = attr.optString("value");
        // A value that StringUtils.isEmpty reports as empty is stored as "", so the tag always
        // holds a String.
        if(StringUtils.isEmpty(value)) value = "";
        // View.setTag(int, Object) needs a resource id as its key; the layout id serves as that
        // key here.
        button.setTag(R.layout.activity_land_scanner, value);
    }
    //endregion

}
