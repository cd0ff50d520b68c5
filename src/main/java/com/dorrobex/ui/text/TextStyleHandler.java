/*
 * Maps CSS-like style properties onto a TextView and reads some of them back. set() casts the view
 * and calls applyStyle, which passes each key of the AttrObject to applyProperty. That method
 * picks one apply method by name, and each apply method reads its own key from attrs. Keys with no
 * case are ignored. get() goes through getStyle, which answers a few properties from the view and
 * hands every other one to PropertyHandler. The raw text and the markup flag are kept as view
 * tags, so the text, content and markupEnabled properties all work on the view's current text.
 */
package com.dorrobex.ui.text;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.engine.util.ColorUtils;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.text.style.TextViewHelper;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.text.style.CssParseException;
import com.dorrobex.component.PropertyHandler;
import com.veldetix.dfa.R;

public class TextStyleHandler<T extends TextView> extends PropertyHandler {


    public TextStyleHandler(ComponentContext context) {
        super(context);
    }

    private Object getTextValue(T thiz) {
        return TextViewHelper.getTextValue(thiz);
    }


    private Object getTextColor(T thiz) {
        return thiz.getCurrentTextColor();
    }

    /**
     * A null value leaves the view unchanged. Otherwise the raw string is stored as a tag under a
     * resource id and rendered through TextViewHelper, with markup on or off as
     * TextViewHelper.isMarkupEnabled reports for this view.
     */
    public static void setText(TextView view, String value) {
        if (value != null) {
            view.setTag(R.layout.actionmenu_item_layout, value);
            TextViewHelper.applyHtmlText(view, value, TextViewHelper.isMarkupEnabled(view), false);
        }
    }

    private Object getHint(T thiz) {
        CharSequence hint = thiz.getHint();
        if (hint != null) {
            return hint.toString();
        }
        return null;
    }

    private Object getTextAlign(T thiz) {
        int gravity = thiz.getGravity();
        // Each check masks with the gravity's own bits rather than Gravity.HORIZONTAL_GRAVITY_MASK,
        // and LEFT is tested first; any value matching none of them reports "left".
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            return "left";
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            return "right";
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            return "center";
        } else {
            return "left";
        }
    }

    /**
     * Values other than underline and line-through, "overline" included, change nothing, and no
     * value here removes a flag set earlier.
     */
    private void applyTextDecoration(T thiz, AttrObject attrs) {
        String textDecoration = attrs.optString("textDecoration");
        switch (textDecoration) {
            case "underline":
                // The flag is added to the paint's other flags, so underline and line-through
                // combine; anti-aliasing is set again right after.
                thiz.getPaint().setFlags(thiz.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                thiz.getPaint().setAntiAlias(true);
                break;
            case "overline":
                break;
            case "line-through":
                thiz.getPaint().setFlags(thiz.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                thiz.getPaint().setAntiAlias(true); // 设置画笔的抗锯齿效果
                break;
        }
    }

    /**
     * TextView reports Integer.MAX_VALUE when no line limit is set, so that case is returned as
     * null rather than as a number.
     */
    private Object getMaxLines(T thiz) {
        int maxLine = thiz.getMaxLines();

        if (maxLine != Integer.MAX_VALUE) {
            return maxLine;
        }

        return null;
    }

    /**
     * Only ltr, rtl and inherit are mapped; any other value leaves the text direction as it was.
     */
    private void applyDirection(T thiz, AttrObject attrs) {
        String direction = attrs.optString("direction");
        switch (direction) {
            case "ltr":
                thiz.setTextDirection(View.TEXT_DIRECTION_LTR);
                break;
            case "rtl":
                thiz.setTextDirection(View.TEXT_DIRECTION_RTL);
                break;
            case "inherit":
                thiz.setTextDirection(View.TEXT_DIRECTION_INHERIT);
                break;
        }
    }

    private Object getLineHeight(T thiz) {
        return (float) thiz.getLineHeight();
    }

    private void applyFontFamily(T thiz, AttrObject attrs) {
        TextViewHelper.applyFontFamily(thiz, CssValueParser.unquote(attrs.optString("fontFamily")));
    }

    /**
     * Below Lollipop both values are ignored, because font feature settings need that API level.
     */
    private void applyFontVariant(T thiz, AttrObject attrs) {
        String variant = attrs.optString("fontVariant");
        switch (variant) {
            case "normal":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    thiz.setFontFeatureSettings("normal");
                }
                break;
            case "small-caps":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    thiz.setFontFeatureSettings("smcp");
                }
                break;
        }
    }

    /**
     * setLetterSpacing takes ems, so the dimension is divided by the current text size: 4 with a
     * 16 px text size gives 0.25. This result therefore depends on fontSize being applied first.
     */
    private void applyLetterSpacing(T thiz, AttrObject attrs) {
        int dimension = getDimension(attrs, "letterSpacing");
        float letterSpacing = (dimension / thiz.getTextSize());
        thiz.setLetterSpacing(letterSpacing);
    }

    private void applyTextIndent(T thiz, AttrObject attrs) {
        String str = attrs.optString("textIndent");
        CssValue value = CssValueParser.parseSingle(str);
        // A zero indent applies nothing and leaves the previous indent in place.
        if (value.floatValue() != 0) {
            int textIndent = 0;
            // 类型1：长度值；类型3：相对于宽度的百分比
            if (value.getType() == 1) {
                textIndent = DensityUtils.dpToPx(value.floatValue());
            } else if (value.getType() == 3) {
                // Percent form: with a width of 300 px and a value of 0.1, the indent is 30 px.
                // A view not yet laid out has a width of 0, which gives an indent of 0.
                textIndent = Math.round(thiz.getWidth() * value.floatValue());
            }
            // A non-zero value of any type other than 1 or 3 reaches this call with textIndent
            // still 0, and that 0 is applied.
            TextViewHelper.applyTextIndent(thiz, textIndent);
        }
    }

    /**
     * Negative results from getDimension are skipped, so the line height already set stays.
     */
    private void applyLineHeight(T thiz, AttrObject attrs) {
        int lineHeight = getDimension(attrs, "lineHeight");
        if (lineHeight >= 0) {
            TextViewHelper.applyLineHeight(thiz, lineHeight);
        }
    }

    /**
     * Only "ellipsis" changes the view, truncating at the end; "clip" and "string" leave the
     * current ellipsize setting alone.
     */
    private void applyTextOverflow(T thiz, AttrObject attrs) {
        String textOverflow = attrs.optString("textOverflow");
        switch (textOverflow) {
            case "clip":

                break;
            case "string":
                break;
            case "ellipsis":
                thiz.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
    }

    private void applyUnicodeBidi(T thiz, AttrObject attrs) {

    }

    /**
     * "break-all" maps to the high-quality break strategy and "keep-all" to the balanced one.
     * "normal" and any API level below M set nothing.
     */
    private void applyWordBreak(T thiz, AttrObject attrs) {
        String wordBreak = attrs.optString("wordBreak");
        switch (wordBreak) {
            case "normal":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 默认策略
                }
                break;
            case "break-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    thiz.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
                }
                break;
            case "keep-all":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    thiz.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                }
                break;
        }
    }

    /**
     * Any value that contains "nowrap" makes the view single-line, and every other non-null value
     * turns single-line off.
     */
    private void applyWhiteSpace(T thiz, AttrObject attrs) {
        String whiteSpace = attrs.optString("whiteSpace");
        if (whiteSpace != null) {
            if (whiteSpace.contains("nowrap")) {
                thiz.setSingleLine(true);
            } else {
                thiz.setSingleLine(false);
            }
        }
    }

    private void applyPlaceholder(T thiz, AttrObject attrs) {
        thiz.setHint(attrs.optString("placeholder"));
    }

    private void applyFontWeight(T thiz, AttrObject attrs) {
        TextViewHelper.applyFontWeight(thiz, attrs.optString("fontWeight"));
    }

    private void applyFontStyle(T thiz, AttrObject attrs) {
        TextViewHelper.applyFontStyle(thiz, attrs.optString("fontStyle"));
    }

    /**
     * The value is split on whitespace, and fewer than two parts leave the shadow unchanged. The
     * defaults are a zero offset, radius 1 and black.
     */
    private void applyTextShadow(T thiz, AttrObject attrs) {
        String[] array = CssValueParser.splitWhitespace(attrs.optString("textShadow"));
        if (array.length >= 2) {
            int offsetX = 0;
            int offsetY = 0;
            int radius = 1;
            int color = Color.BLACK;

            // Four or more parts are read as x, y, radius and color, and any part after the fourth
            // is ignored.
            if (array.length > 3) {
                offsetX = getValue(array[0]);
                offsetY = getValue(array[1]);
                radius = getValue(array[2]);
                String colorValue = array[3];
                color = ColorParser.parseColor(colorValue, Color.BLACK);
            } else if (array.length > 2) {
                offsetX = getValue(array[0]);
                offsetY = getValue(array[1]);
                String str = array[2];
                if (ColorParser.isColor(str)) {
                    color = ColorParser.parseColor(str, Color.BLACK);
                } else {
                    radius = getValue(str);
                }
            } else {
                // Two parts set only the offsets.
                offsetX = getValue(array[0]);
                offsetY = getValue(array[1]);
            }
            thiz.setShadowLayer(radius, offsetX, offsetY, color);
        }
    }

    private void applyFontSize(T thiz, AttrObject attrs) {
        TextViewHelper.applyTextSize(thiz, CssValueParser.parseSingle(attrs.optString("fontSize")));
    }

    /**
     * If the color does not parse, the color is taken from the theme: the textColor of its
     * textAppearance style.
     */
    private void applyColor(T thiz, AttrObject attrs) {
        String colorValue = attrs.optString("color");
        try {
            int color = ColorParser.parseColor(colorValue);
            // The same color is passed for both color states.
            TextViewHelper.applyColorStates(thiz, color, color);
        } catch (CssParseException e) {
            e.printStackTrace();
            int styleId = ColorUtils.resolveAttrResourceId(getContext(), android.R.attr.textAppearance, android.R.attr.textColor);
            thiz.setTextColor(getContext().getColorStateList(styleId));
        }
    }

    private void applyContent(T thiz, AttrObject attrs) {
        String content = attrs.optString("content");
        // The unescaped content is put in front of the view's current text, so applying it twice
        // prefixes it twice.
        content = CssValueParser.unescape(content);
        setText(thiz, content + TextViewHelper.getTextValue(thiz));
    }

    /**
     * The flag is stored as a view tag that setText later reads through
     * TextViewHelper.isMarkupEnabled. Non-empty current text is rendered again as HTML only when
     * the flag is now on; turning it off renders nothing again.
     */
    private void applyMarkupEnabled(T target, AttrObject attrs) {
        target.setTag(R.layout.activity_face_detect, attrs.optBoolean("markupEnabled"));
        String text = (String) TextViewHelper.getTextValue(target);
        if (TextViewHelper.isMarkupEnabled(target) && text != null && text.length() > 0) {
            TextViewHelper.applyHtmlText(target, text, true, false);
        }
    }

    /**
     * Nothing happens unless the key is present. A present key with no integer value removes both
     * the line limit and the ellipsis.
     */
    private void applyMaxLines(T thiz, AttrObject attrs) {
        if (attrs.has("maxLines")) {
            Integer maxLine = attrs.optInteger("maxLines");
            if (maxLine != null) {
                // Any limit also turns on truncation at the end with an ellipsis.
                thiz.setMaxLines(maxLine);
                thiz.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                thiz.setMaxLines(Integer.MAX_VALUE);
                thiz.setEllipsize(null);
            }
        }
    }

    private void applySelectable(T thiz, AttrObject attrs) {
        // A missing or null value counts as false, so text selection is turned off.
        Boolean selectable = attrs.optBoolean("selectable");
        thiz.setTextIsSelectable(selectable != null ? selectable : false);
    }

    @Override
    public Object get(View view, String property) {
        return getStyle((T) view, property);
    }

    /**
     * "text" and "value" both return the stored text value, and "color" returns the current color
     * as an int.
     */
    public Object getStyle(T thiz, String property) {
        switch (property) {
            case "maxLines":
                return getMaxLines(thiz);
            case "text":
            case "value":
                return getTextValue(thiz);
            case "color":
                return getTextColor(thiz);
            case "placeholder":
                return getHint(thiz);
            case "textAlign":
                return getTextAlign(thiz);
            case "lineHeight":
                return getLineHeight(thiz);
        }
        return super.get(thiz, property);
    }

    @Override
    public void set(View view, AttrObject attrs) {
        applyStyle((T) view, attrs);
    }

    protected void applyText(T thiz, AttrObject attrs) {
        String text = attrs.optString("text");
        TextStyleHandler.setText(thiz, text);
    }

    /**
     * The property name picks the method, but each method reads its own key from attrs. Passing a
     * name whose key is absent makes that method work on whatever optString or getDimension return
     * for a missing key.
     */
    public void applyProperty(String property, AttrObject attrs, T thiz) {
        switch (property) {
            case "textAlign":
                applyTextAlign(thiz, attrs);
                break;
            case "textDecoration":
                applyTextDecoration(thiz, attrs);
                break;
            case "direction":
                applyDirection(thiz, attrs);
                break;
            case "fontFamily":
                applyFontFamily(thiz, attrs);
                break;
            case "lineHeight":
                applyLineHeight(thiz, attrs);
                break;
            case "textOverflow":
                applyTextOverflow(thiz, attrs);
                break;
            case "unicodeBidi":
                applyUnicodeBidi(thiz, attrs);
                break;
            case "selectable":
                applySelectable(thiz, attrs);
                break;
            case "whiteSpace":
                applyWhiteSpace(thiz, attrs);
                break;
            case "wordBreak":
                applyWordBreak(thiz, attrs);
                break;
            case "placeholder":
                applyPlaceholder(thiz, attrs);
                break;
            case "fontWeight":
                applyFontWeight(thiz, attrs);
                break;
            case "fontStyle":
                applyFontStyle(thiz, attrs);
                break;
            case "content":
                applyContent(thiz, attrs);
                break;
            case "markupEnabled":
                applyMarkupEnabled(thiz, attrs);
                break;
            case "fontSize":
                applyFontSize(thiz, attrs);
                break;
            case "textShadow":
                applyTextShadow(thiz, attrs);
                break;
            case "color":
                applyColor(thiz, attrs);
                break;
            case "text":
                applyText(thiz, attrs);
                break;
            case "textIndent":
                applyTextIndent(thiz, attrs);
                break;
            case "letterSpacing":
                applyLetterSpacing(thiz, attrs);
                break;
            case "fontVariant":
                applyFontVariant(thiz, attrs);
                break;
            case "maxLines":
                applyMaxLines(thiz, attrs);
                break;
        }
    }

    /**
     * Properties are applied in the order keySet yields them. That order matters: letterSpacing
     * divides by the current text size, a percent textIndent uses the current width, and
     * markupEnabled affects how a later "text" is rendered.
     */
    public void applyStyle(T thiz, AttrObject attrs) {
        Iterable<String> keys = attrs.keySet();
        for (String property : keys) {
            applyProperty(property, attrs, thiz);
        }
    }

    /**
     * setGravity replaces the whole gravity, so any vertical gravity set before is not kept.
     * Unknown values leave the gravity as it was.
     */
    protected void applyTextAlign(T thiz, AttrObject attrs) {
        String textAlign = attrs.optString("textAlign");
        switch (textAlign) {
            case "left":
                thiz.setGravity(Gravity.LEFT);
                break;
            case "right":
                thiz.setGravity(Gravity.RIGHT);
                break;
            case "center":
                thiz.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
        }
    }

}
