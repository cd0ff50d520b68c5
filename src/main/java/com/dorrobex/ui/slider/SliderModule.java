/*
 * Applies slider attributes to a SliderView by dispatching each key of the attribute object to a
 * setter for range, value, step, colors or thumb size. Keys are applied in the key set's iteration
 * order, which matters because min re-offsets the stored value and max, and step adds to the
 * current value. Each color setter gives ColorParser.parseColor a fallback equal to the color
 * SliderView starts with.
 */
package com.dorrobex.ui.slider;

import android.graphics.Color;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.component.PropertyHandler;

public class SliderModule extends PropertyHandler {

    private static int parseColorOr(String color, int defColor) {
        return ColorParser.parseColor(color, defColor);
    }

    private void applyMin(SliderView slider, AttrObject attrs) {
        Integer value = attrs.optInteger("min");
        if (value != null) {
            // Goes through setMinValue so the current value and max keep their absolute numbers.
            slider.setMinValue(value);
        }
    }

    private void applyMax(SliderView slider, AttrObject attrs) {
        Integer value = attrs.optInteger("max");
        if (value != null) {
            // SliderView.setMax stores the max relative to the current minimum.
            slider.setMax(value);
        }
    }

    private void applyValue(SliderView slider, AttrObject attrs) {
        Integer value = attrs.optInteger("value");
        if (value != null) {
            slider.setProgress(value);
        }
    }

    private void applyStep(SliderView slider, AttrObject attrs) {
        Integer value = attrs.optInteger("step");
        if (value != null) {
            // "step" moves the value once by that amount rather than setting a step size: a value
            // of 40 with step 5 becomes 45.
            slider.setProgress(slider.getValue() + value);
        }
    }

    private void applyActiveColor(SliderView slider, AttrObject attrs) {
        String color = attrs.optString("activeColor");
        if (!CssValueParser.isEmptyText(color)) {
            slider.setProgressTint(parseColorOr(color, 0xFF006BFF));
        }
    }

    private void applyBackgroundColor(SliderView slider, AttrObject attrs) {
        String color = attrs.optString("backgroundColor");
        if (!CssValueParser.isEmptyText(color)) {
            slider.setTrackColor(parseColorOr(color, 0xFFEBEBEB));
        }
    }

    private void applyBlockColor(SliderView slider, AttrObject attrs) {
        // "block-color" wins when both spellings are present; with both keys in attrs this runs
        // twice with the same key.
        String color = attrs.optString(attrs.has("block-color") ? "block-color" : "blockColor");
        if (!CssValueParser.isEmptyText(color)) {
            slider.setThumbColor(parseColorOr(color, Color.WHITE));
        }
    }

    private void applyBlockSize(SliderView slider, AttrObject attrs) {
        // A size of 0 or less is ignored and the thumb keeps its current size.
        int size = this.getDimension(attrs, attrs.has("block-size") ? "block-size" : "blockSize");
        if (size > 0) {
            slider.setThumbSize(size);
        }
    }

    public void applyAll(SliderView view, AttrObject attrs) {
        // Keys with no case in applyProp are ignored.
        for (String prop : attrs.keySet()) {
            applyProp(prop, attrs, view);
        }
    }

    protected void applyProp(String key, AttrObject attr, SliderView slider) {
        switch (key) {
            case "min":
                applyMin(slider, attr);
                break;
            case "max":
                applyMax(slider, attr);
                break;
            case "step":
                applyStep(slider, attr);
                break;
            case "value":
                applyValue(slider, attr);
                break;
            case "block-color":
            case "blockColor":
                applyBlockColor(slider, attr);
                break;
            case "blockSize":
            case "block-size":
                applyBlockSize(slider, attr);
                break;
            case "activeColor":
                applyActiveColor(slider, attr);
                break;
            case "backgroundColor":
                applyBackgroundColor(slider, attr);
                break;
        }
    }

    public SliderModule(ComponentContext scope) {
        super(scope);
    }

    @Override
    public void set(View view, AttrObject attrs) {
        SliderView slider = (SliderView) view;
        this.applyAll(slider, attrs);
    }

}
