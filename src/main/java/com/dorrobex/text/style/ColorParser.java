package com.dorrobex.text.style;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses CSS colours (#rgb, #rrggbb, #aarrggbb, rgb(), rgba(), colour names) into ARGB ints and
 * linear-gradient(...) into a GradientDrawable. Other keywords parse to the values of
 * com.dorrobex.style.ColorParser, so CssValueParser can keep them as type 2 values.
 */
public final class ColorParser {

    /**
     * Gradient directions by angle in steps of 45 degrees; 0deg points up, 90deg right.
     */
    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL
    };

    private ColorParser() {
    }

    /**
     * A colour, or the value of a layout keyword such as "hidden" or "center". Anything else,
     * null included, throws.
     */
    public static int parseColor(String text) throws CssParseException {
        // Hex and rgb are tried before keywords. A malformed hex such as "#12" throws before any
        // keyword lookup.
        if (text == null) {
            throw new CssParseException("no color");
        }
        String value = text.trim();
        Integer color = toColor(value);
        if (color == null) {
            color = toKeyword(value);
        }
        if (color == null) {
            throw new CssParseException("not a color: " + text);
        }
        return color;
    }

    /**
     * Gives defaultColor when the text cannot be parsed.
     */
    public static int parseColor(String text, int defaultColor) {
        try {
            return parseColor(text);
        } catch (CssParseException e) {
            return defaultColor;
        }
    }

    /**
     * True when the whole text is a colour; keywords are not colours.
     */
    public static boolean isColor(String text) {
        try {
            // Malformed hex or rgb counts as not a colour instead of throwing.
            return text != null && toColor(text.trim()) != null;
        } catch (CssParseException e) {
            return false;
        }
    }

    /**
     * The alpha byte, 0..255.
     */
    public static int getAlpha(int color) {
        // The unsigned shift keeps the result 0..255. For example, 0x80000000 gives 128, not a
        // negative value.
        return color >>> 24;
    }

    /**
     * linear-gradient([angle | to side-or-corner,] color [stop], color [stop], ...). Stop
     * positions are dropped: the colours are spread evenly.
     */
    public static Drawable parseGradient(String css) throws CssParseException {
        String value = css == null ? "" : css.trim();
        int open = value.indexOf('(');
        int close = value.lastIndexOf(')');
        // The prefix is checked and the text between the first '(' and the last ')' is used.
        // Anything after that ')' is ignored.
        if (!value.startsWith("linear-gradient") || open < 0 || close < open) {
            throw new CssParseException("not a linear gradient: " + css);
        }
        List<String> args = splitArguments(value.substring(open + 1, close));
        // A first argument that is neither an angle nor "to ..." is taken as the first colour.
        GradientDrawable.Orientation orientation = toOrientation(args.get(0));
        int first = orientation != null ? 1 : 0;
        int[] colors = new int[args.size() - first];
        if (colors.length < 2) {
            throw new CssParseException("a gradient needs two colors: " + css);
        }
        for (int i = 0; i < colors.length; i++) {
            colors[i] = parseStop(args.get(first + i));
        }
        // With no direction the gradient runs top to bottom, like CSS's default "to bottom".
        return new GradientDrawable(orientation != null ? orientation
                : GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * The colour of a hex, rgb()/rgba() or named value, null for any other word; a malformed hex
     * or rgb value throws.
     */
    private static Integer toColor(String value) throws CssParseException {
        if (value.startsWith("#")) {
            return parseHex(value);
        }
        if (value.startsWith("rgb")) {
            return parseRgb(value);
        }
        return NamedColors.get(value);
    }

    /**
     * com.dorrobex.style.ColorParser gives unknown words its default as well, so only "visible"
     * may come back as that default.
     */
    private static Integer toKeyword(String value) {
        Integer keyword = com.dorrobex.style.ColorParser.parseVisibility(value);
        if (keyword.equals(com.dorrobex.style.ColorParser.DEFAULT_VISIBILITY) && !"visible".equals(value)) {
            return null;
        }
        return keyword;
    }

    private static int parseHex(String value) throws CssParseException {
        // "#" alone has length 0 and throws. Digits are read with Character.digit, so case does
        // not matter.
        String digits = value.substring(1);
        int length = digits.length();
        if (length != 3 && length != 6 && length != 8) {
            throw new CssParseException("bad hex color: " + value);
        }
        long color = 0;
        for (int i = 0; i < length; i++) {
            int digit = Character.digit(digits.charAt(i), 16);
            if (digit < 0) {
                throw new CssParseException("bad hex color: " + value);
            }
            // #rgb doubles each digit
            color = length == 3 ? (color << 8) | (digit * 17) : (color << 4) | digit;
        }
        // Eight digits are read as aarrggbb, alpha first. Shorter forms are made opaque. The long
        // accumulator is cut back to 32 bits.
        return length == 8 ? (int) color : 0xFF000000 | (int) color;
    }

    private static int parseRgb(String value) throws CssParseException {
        boolean alpha = value.startsWith("rgba(");
        int open = alpha ? 4 : 3;
        // For example "rgbx(" fails here because the character after "rgb" is not '('.
        if (value.charAt(open) != '(' || !value.endsWith(")")) {
            throw new CssParseException("bad rgb color: " + value);
        }
        String[] parts = value.substring(open + 1, value.length() - 1).split(",");
        if (parts.length != (alpha ? 4 : 3)) {
            throw new CssParseException("bad rgb color: " + value);
        }
        try {
            // Alpha is 0..1 scaled to 255: 0.5 gives round(127.5) = 128. Channels are clamped to
            // 0..255. Percentages fail to parse and throw.
            int a = alpha ? Math.round(clamp(Float.parseFloat(parts[3].trim()), 1f) * 255) : 255;
            int color = a;
            for (int i = 0; i < 3; i++) {
                color = (color << 8) | Math.round(clamp(Float.parseFloat(parts[i].trim()), 255f));
            }
            return color;
        } catch (NumberFormatException e) {
            throw new CssParseException("bad rgb color: " + value);
        }
    }

    private static float clamp(float value, float max) {
        return Math.max(0f, Math.min(max, value));
    }

    /**
     * Splits on the commas that are not inside parentheses.
     */
    private static List<String> splitArguments(String text) {
        List<String> args = new ArrayList<String>();
        int depth = 0;
        int start = 0;
        // Parentheses are counted so that "rgba(0,0,0,0.5), red" splits into two arguments, not
        // five.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                args.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        args.add(text.substring(start).trim());
        return args;
    }

    /**
     * An angle ("45deg") or "to" with side keywords; null when the argument is neither.
     */
    private static GradientDrawable.Orientation toOrientation(String arg) throws CssParseException {
        double angle;
        if (arg.startsWith("to ")) {
            // Opposite words cancel: "to left right" gives 0 and throws. Since contains is used,
            // word order does not matter.
            int horizontal = (arg.contains("right") ? 1 : 0) - (arg.contains("left") ? 1 : 0);
            int vertical = (arg.contains("bottom") ? 1 : 0) - (arg.contains("top") ? 1 : 0);
            if (horizontal == 0 && vertical == 0) {
                throw new CssParseException("bad gradient direction: " + arg);
            }
            // atan2(h, -v) puts 0deg at top and 90deg at right. "to bottom right" gives atan2(1,
            // -1) = 135deg.
            angle = Math.toDegrees(Math.atan2(horizontal, -vertical));
        } else if (arg.endsWith("deg")) {
            try {
                angle = Double.parseDouble(arg.substring(0, arg.length() - 3).trim());
            } catch (NumberFormatException e) {
                throw new CssParseException("bad gradient angle: " + arg);
            }
        } else {
            return null;
        }
        // Example: 135deg rounds to step 3, TL_BR. -45deg gives -1 % 8 = -1, which maps to 7,
        // BR_TL.
        int step = (int) Math.round(angle / 45) % 8;
        return ORIENTATIONS[step < 0 ? step + 8 : step];
    }

    /**
     * A colour stop: the colour, with any trailing position dropped.
     */
    private static int parseStop(String stop) throws CssParseException {
        int space = stop.lastIndexOf(' ');
        // Only a space after the last ')' starts a stop position. "red 50%" becomes "red", while
        // "rgb(0, 0, 0)" stays whole.
        String color = space > 0 && space > stop.lastIndexOf(')') ? stop.substring(0, space).trim() : stop;
        Integer value = toColor(color);
        if (value == null) {
            throw new CssParseException("bad gradient color: " + stop);
        }
        return value;
    }
}
