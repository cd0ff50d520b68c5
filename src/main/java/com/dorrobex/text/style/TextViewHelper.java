/*
 * Applies text, indentation, line height, color states and typeface settings to an Android
 * TextView. applyText, applyTextIndent, applyLineHeight and applyHtmlText all end in
 * applySpannedText or edit the TextTag it stores, so indent and line height survive later text
 * changes while the view keeps its tag. The typeface helpers each replace the view's typeface and
 * differ in whether they keep the current style bits. getTextValue and isMarkupEnabled read two
 * other view tags that this class never writes.
 */
package com.dorrobex.text.style;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

import com.dorrobex.text.util.FontWeightUtil;
import com.dorrobex.text.style.css.FontStyle;
import com.dorrobex.text.style.span.HtmlTagHandler;
import com.dorrobex.text.style.span.TextTag;
import com.veldetix.dfa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that push CSS-like text styling onto an Android TextView. A TextTag stored under
 * the activity_open_scanner tag key carries indent and line height between calls.
 */
public class TextViewHelper {

    /**
     * Generic family names that resolveFontFamily accepts; contains compares whole tokens exactly,
     * case included.
     */
    static final List<String> fontFamilies = new ArrayList<>();

    static {
        fontFamilies.add("casual");
        fontFamilies.add("cursive");
        fontFamilies.add("serif");
        fontFamilies.add("monospace");
        fontFamilies.add("sans");
        fontFamilies.add("sans-serif");
        fontFamilies.add("sans-serif-condensed");
        fontFamilies.add("sans-serif-smallcaps");
        fontFamilies.add("sans-serif-monospace");
        fontFamilies.add("serif-monospace");
    }

    /**
     * Bold and italic set together give BOLD|ITALIC, which equals Typeface.BOLD_ITALIC.
     */
    private static int computeTypefaceStyle(FontStyle fontStyle) {
        int typeStyle = Typeface.NORMAL;
        if (fontStyle.isBold()) {
            typeStyle |= Typeface.BOLD;
        }
        if (fontStyle.isItalic()) {
            typeStyle |= Typeface.ITALIC;
        }
        return typeStyle;
    }


    /**
     * The first whitespace-separated token found in fontFamilies wins; anything else, including an
     * empty stack, falls back to sans-serif. Commas are not split off, so "serif, monospace"
     * yields monospace because "serif," is not listed.
     */
    private static String resolveFontFamily(String familyStack) {
        String resolvedFamily = "sans-serif";
        String[] familyArray = CssValueParser.splitWhitespace(familyStack);
        if (familyArray != null) {
            for (String fontFamily : familyArray) {
                if (fontFamilies.contains(fontFamily)) {
                    resolvedFamily = fontFamily;
                    break;
                }
            }
        }
        return resolvedFamily;
    }


    /**
     * Restores black text at 16 dip, the same size the null branches of applyTextStyle and
     * applyTextSize use.
     */
    public static void resetTextStyle(TextView text) {
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    /**
     * With no TextTag yet, the text is rewrapped so a tag exists. Otherwise only the existing
     * tag's first-line indent is updated and the text is not reset.
     */
    public static void applyTextIndent(TextView text, int indent) {
        TextTag textTag = ((TextTag) text.getTag(R.layout.activity_open_scanner));
        if (textTag == null) {
            // Rewraps the current text with line height -1, the value applyText uses when no tag
            // exists.
            applySpannedText(text, text.getText(), indent, -1);
        } else {
            textTag.setLeadingMargins(indent, 0);
        }
    }


    public static void applyColorStates(TextView textview, int enabledColor, int disabledColor) {
        ColorStateList colorStates = textview.getTextColors();
        if (colorStates != null) {
            // The negated attribute matches any state set lacking state_enabled, that is a
            // disabled view.
            int[] disabledSet = new int[]{-android.R.attr.state_enabled};
            int baseColor = colorStates.getColorForState(disabledSet, colorStates.getDefaultColor());
            int newDisabledColor = baseColor == disabledColor ? baseColor : disabledColor;
            // Order matters: ColorStateList returns the first matching entry, and the empty set
            // matches every state, so it must come after the disabled entry.
            colorStates = new ColorStateList(
                    new int[][]{
                            disabledSet, // Disabled
                            {}, // default enabled state
                    },
                    new int[]{
                            newDisabledColor,
                            enabledColor
                    });
        } else {
            int[] disabledSet = new int[]{-android.R.attr.state_enabled};
            colorStates = new ColorStateList(
                    new int[][]{
                            disabledSet, // Disabled
                            {}, // default enabled state
                    },
                    new int[]{
                            disabledColor,
                            enabledColor
                    });
        }
        textview.setTextColor(colorStates);
    }

    public static void applyTextStyle(TextView text, FontStyle fontStyle) {
        if (fontStyle == null) {
            text.setTypeface(Typeface.DEFAULT);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            // The family is always sans-serif through defaultFontFamily; size is applied in dip
            // only when the style has one, otherwise the current size stays.
            int typefaceStyle = computeTypefaceStyle(fontStyle);
            Typeface typeface = Typeface.create(defaultFontFamily(fontStyle), typefaceStyle);
            text.setTypeface(typeface);

            if (fontStyle.getSize() != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontStyle.getSize());
            }
        }
    }

    public static void applyTextSize(TextView text, CssValue sizeValue) {
        if (sizeValue == null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            // floatValue is used as dip whatever the unit code, so a parsed "12px" sets 12 dip.
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeValue.floatValue());
        }
    }

    /**
     * Reuses indent and line height from an existing TextTag so replacing the text keeps them.
     * Without a tag it uses indent 0 and line height -1.
     */
    public static void applyText(TextView textView, CharSequence text) {
        TextTag textTag = ((TextTag) textView.getTag(R.layout.activity_open_scanner));
        if (textTag == null) {
            applySpannedText(textView, text, 0, -1);
        } else {
            applySpannedText(textView, text, textTag.getFirstMargin(), textTag.getLineHeight());
        }
    }

    /**
     * Ignores its argument and always returns sans-serif.
     */
    private static String defaultFontFamily(FontStyle fontStyle) {
        return "sans-serif";
    }

    /**
     * The third argument is the first-line indent kept in the tag. The TextTag is attached as
     * a span over the whole text and also kept as a view tag, so later calls find it.
     */
    public static void applySpannedText(TextView textView, CharSequence text, int indent, int lineHeight) {
        // TextView的setText(CharSequence c)可以保存SpannedString的范型类Span信息
        SpannableString spannedString = new SpannableString(text);
        // The same TextTag instance is reused across calls; it is created and stored under the
        // activity_open_scanner key on first use.
        TextTag textTag = ((TextTag) textView.getTag(R.layout.activity_open_scanner));
        if (textTag == null) {
            textTag = new TextTag();
            textView.setTag(R.layout.activity_open_scanner, textTag);
        }
        // The indent goes into the first margin; the second margin is always passed as 0.
        textTag.setLeadingMargins(indent, 0);
        // Font padding is switched off only when the requested line height differs from the
        // stored one. A matching value leaves includeFontPadding untouched.
        if (lineHeight != textTag.getLineHeight()) {
            textTag.setLineHeight(lineHeight);
            textView.setIncludeFontPadding(false);
        }
        // SPAN_INCLUSIVE_INCLUSIVE lets the tag span grow over text inserted at either end, so it
        // keeps covering the whole text.
        spannedString.setSpan(textTag, 0, spannedString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannedString);
    }

    /**
     * Link movement is enabled only for clickable HTML, and HTML is converted with HtmlTagHandler
     * before going through applyText, so the stored indent and line height still apply.
     */
    public static void applyHtmlText(TextView textView, CharSequence text, boolean isHtml, boolean isClickable) {
        if (isHtml) {
            if (isClickable) {
                enableLinkMovement(textView);
            }
            text = Html.fromHtml(text.toString(), null, new HtmlTagHandler());
        }
        applyText(textView, text);
    }

    private static void enableLinkMovement(TextView textView) {
        MovementMethod movementMethod = textView.getMovementMethod();
        // An existing movement method is kept rather than replaced.
        if (movementMethod == null) {
            movementMethod = LinkMovementMethod.getInstance();
            textView.setMovementMethod(movementMethod);
        }
    }

    public static void applyFontWeight(TextView textView, String fontWeight) {
        if (FontWeightUtil.isNumeric(fontWeight)) {
            // Numeric weights take effect only from API 28, where Typeface.create accepts a
            // weight; on older devices they change nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface currentTypeface = textView.getTypeface();
                int oldStyle = currentTypeface != null ? currentTypeface.getStyle() : (Typeface.NORMAL);
                // Only the italic bit of the old style survives, e.g. BOLD_ITALIC keeps italic but
                // not bold.
                oldStyle &= Typeface.ITALIC;
                textView.setTypeface(Typeface.create(currentTypeface,
                        Integer.parseInt(fontWeight),
                        oldStyle == Typeface.ITALIC));
            }
        } else {
            // Any non-numeric value other than "bold", such as "normal", resets to
            // Typeface.DEFAULT and drops italic too.
            if ("bold".equals(fontWeight)) {
                textView.setTypeface(null, Typeface.BOLD);
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * With markup enabled, returns the object stored under the actionmenu_item_layout tag instead
     * of the displayed text. A null text becomes "".
     */
    public static <T extends TextView> Object getTextValue(T textView) {
        CharSequence text = textView.getText();
        if (isMarkupEnabled(textView)) {
            return textView.getTag(R.layout.actionmenu_item_layout);
        }
        return text != null ? text.toString() : "";
    }

    /**
     * Same line-height rule as applySpannedText. When no tag exists, the text is rewrapped with
     * indent 0.
     */
    public static void applyLineHeight(TextView text, int lineHeight) {
        TextTag textTag = ((TextTag) text.getTag(R.layout.activity_open_scanner));
        if (textTag == null) {
            applySpannedText(text, text.getText(), 0, lineHeight);
        } else if (textTag.getLineHeight() != lineHeight) {
            textTag.setLineHeight(lineHeight);
            text.setIncludeFontPadding(false);
        }
    }

    public static void applyFontStyle(TextView text, String fontStyle) {
        if ("italic".equals(fontStyle)) {
            // Non-italic values reset to Typeface.DEFAULT, dropping any bold set before.
            text.setTypeface(null, Typeface.ITALIC);
        } else {
            text.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void applyFontFamily(TextView text, String fontFamily) {
        // Families that CustomFontLoader recognises are handed to it; others are resolved to a
        // generic family.
        if (CustomFontLoader.isCustomFont(fontFamily)) {
            CustomFontLoader.apply(text, fontFamily);
        } else {
            fontFamily = resolveFontFamily(fontFamily);
            Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
            // The current style is reapplied so a bold or italic view keeps it after the family
            // changes; setTypeface with a style synthesises bits the family lacks.
            int style = text.getTypeface() != null ? text.getTypeface().getStyle() : Typeface.NORMAL;
            text.setTypeface(typeface, style);
        }
    }

    public static <T extends TextView> boolean isMarkupEnabled(T textView) {
        Boolean tag = (Boolean) textView.getTag(R.layout.activity_face_detect);
        // An absent tag counts as false.
        return tag == null ? false : tag.booleanValue();
    }

}
