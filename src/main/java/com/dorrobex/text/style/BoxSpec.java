/*
 * Gathers border and border-radius attributes one key at a time into four EdgeSpec sides and four
 * corner radii, which callers read back once all keys are set. Each write carries a priority level
 * and is kept only if that level is at least the one already stored. A later key of equal rank
 * therefore replaces an earlier one, while a lower-ranked shorthand never overwrites a more
 * specific key. isUniformBorder and isUniformRadius tell whether the single-value getters describe
 * every side or corner.
 */
package com.dorrobex.text.style;

import android.graphics.Color;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the border and border-radius keys of one attribute set. Shorthands take 1 to 4 values
 * in CSS order (top, right, bottom, left; radii from the top-left corner clockwise). A more
 * specific key wins over a shorthand whatever order the keys come in: border, then
 * borderWidth/borderColor, then borderLeft..., then borderLeftWidth/borderLeftColor...
 */
public class BoxSpec {

    /**
     * Side order matches CSS shorthand order and the edges array, so index i here, in CORNERS and
     * in expandSides' output names the same slot.
     */
    private static final String[] SIDES = {"Top", "Right", "Bottom", "Left"};
    private static final String[] CORNERS = {"TopLeft", "TopRight", "BottomRight", "BottomLeft"};
    /**
     * Every key set() understands; a key outside this set matches no branch in set() and is
     * dropped silently, so callers can use isBoxProperty to route keys here.
     */
    private static final Set<String> KEYS = new HashSet<String>();

    static {
        KEYS.add("border");
        KEYS.add("borderWidth");
        KEYS.add("borderColor");
        KEYS.add("borderRadius");
        for (String side : SIDES) {
            KEYS.add("border" + side);
            KEYS.add("border" + side + "Width");
            KEYS.add("border" + side + "Color");
        }
        for (String corner : CORNERS) {
            KEYS.add("border" + corner + "Radius");
        }
    }

    /**
     * Indexed top, right, bottom, left.
     */
    private final EdgeSpec[] edges = {new EdgeSpec(), new EdgeSpec(), new EdgeSpec(), new EdgeSpec()};
    /**
     * Indexed top-left, top-right, bottom-right, bottom-left; null until a radius key sets it.
     */
    private final CssValue[] radii = new CssValue[4];
    /**
     * Level of the value held in each radius slot; -1 lets the first write at any level through.
     * borderRadius writes level 0 and a corner key level 1.
     */
    private final int[] radiusLevels = {-1, -1, -1, -1};

    public static boolean isBoxProperty(String key) {
        return KEYS.contains(key);
    }

    /**
     * Spreads 1 to 4 values over four slots the CSS way: one value for all, two for
     * vertical/horizontal, three for top, horizontal, bottom. Fills and returns out.
     */
    public static <T> T[] expandSides(T[] values, T[] out) {
        // An empty array throws here, and values past the fourth are ignored.
        int n = values.length;
        out[0] = values[0];
        out[1] = n > 1 ? values[1] : values[0];
        out[2] = n > 2 ? values[2] : values[0];
        // A missing left copies right, so three values {1, 2, 3} give {1, 2, 3, 2} and two values
        // {a, b} give {a, b, a, b}.
        out[3] = n > 3 ? values[3] : out[1];
        return out;
    }

    public void set(String key, Object value) {
        // A null value changes nothing, even for a shorthand.
        if (value == null) {
            return;
        }
        // Edge levels: border 0, borderWidth and borderColor 1, borderTop and the like 2,
        // borderTopWidth and the like 3. For example, borderLeftColor at 3 followed by borderColor
        // at 1 keeps the left colour.
        if ("border".equals(key)) {
            for (int i = 0; i < 4; i++) {
                setEdge(i, value, 0);
            }
        } else if ("borderWidth".equals(key)) {
            CssValue[] widths = expandSides(CssValueParser.parseObject(value).toArray(), new CssValue[4]);
            for (int i = 0; i < 4; i++) {
                edges[i].setWidth(widths[i].floatValue(), 1);
            }
        } else if ("borderColor".equals(key)) {
            Integer[] colors = parseColors(value);
            // A colour list that fails to parse leaves all four colours as they were.
            if (colors != null) {
                colors = expandSides(colors, new Integer[4]);
                for (int i = 0; i < 4; i++) {
                    edges[i].setColor(colors[i], 1);
                }
            }
        } else if ("borderRadius".equals(key)) {
            CssValue[] values = expandSides(CssValueParser.parseObject(value).toArray(), new CssValue[4]);
            for (int i = 0; i < 4; i++) {
                setRadius(i, values[i], 0);
            }
        } else {
            // Single-side and single-corner keys: each index is tried against its side names and
            // its corner name, and a key that matches none of them is dropped.
            for (int i = 0; i < 4; i++) {
                String side = "border" + SIDES[i];
                if (side.equals(key)) {
                    setEdge(i, value, 2);
                } else if ((side + "Width").equals(key)) {
                    edges[i].setWidth(CssValueParser.parseObject(value).floatValue(), 3);
                } else if ((side + "Color").equals(key)) {
                    Integer[] colors = parseColors(value);
                    if (colors != null) {
                        // Only the first colour of the list is taken.
                        edges[i].setColor(colors[0], 3);
                    }
                } else if (("border" + CORNERS[i] + "Radius").equals(key)) {
                    setRadius(i, CssValueParser.parseObject(value), 1);
                }
            }
        }
    }

    /**
     * A "width style color" shorthand, parts in any order; "none" sets width 0.
     */
    private void setEdge(int index, Object value, int level) {
        // A bare number is a width and sets no colour.
        if (value instanceof Number) {
            edges[index].setWidth(((Number) value).floatValue(), level);
            return;
        }
        String[] tokens = CssValueParser.splitWhitespace(value.toString());
        String color = CssValueParser.takeColor(tokens);
        if (color != null) {
            Integer[] colors = parseColors(color);
            if (colors != null) {
                edges[index].setColor(colors[0], level);
            }
        }
        // Width tokens start with a digit, '.' or '-'; style words such as solid fall through
        // unused. When several widths appear, the last one wins, since every write here uses the
        // same level.
        for (String token : tokens) {
            if (token == null || token.isEmpty()) {
                continue;
            }
            char first = token.charAt(0);
            if (Character.isDigit(first) || first == '.' || first == '-') {
                edges[index].setWidth(CssValueParser.parseSingle(token).floatValue(), level);
            } else if ("none".equals(token)) {
                edges[index].setWidth(0f, level);
            }
        }
    }

    private void setRadius(int index, CssValue value, int level) {
        // Using >= lets a later key of the same level replace an earlier one.
        if (level >= radiusLevels[index]) {
            radii[index] = value;
            radiusLevels[index] = level;
        }
    }

    /**
     * Whitespace-separated colours, or null when one of them cannot be parsed.
     */
    private static Integer[] parseColors(Object value) {
        // A number is taken as the ARGB int itself.
        if (value instanceof Number) {
            return new Integer[]{((Number) value).intValue()};
        }
        String[] tokens = CssValueParser.splitWhitespace(value.toString());
        Integer[] colors = new Integer[tokens.length];
        try {
            for (int i = 0; i < tokens.length; i++) {
                // Uses the same-package ColorParser, so any layout keyword it accepts also passes
                // as a colour here.
                colors[i] = ColorParser.parseColor(tokens[i]);
            }
        } catch (CssParseException e) {
            e.printStackTrace();
            return null;
        }
        return colors;
    }

    public boolean hasRadius() {
        return radii[0] != null || radii[1] != null || radii[2] != null || radii[3] != null;
    }

    /**
     * All four corners given, with the same type and value.
     */
    public boolean isUniformRadius() {
        for (int i = 1; i < 4; i++) {
            // A missing top-left makes the result false whatever the other corners hold.
            if (radii[0] == null || radii[i] == null || radii[i].getType() != radii[0].getType()
                    || radii[i].floatValue() != radii[0].floatValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The top-left radius, which stands for every corner only when isUniformRadius is true.
     */
    public CssValue getRadius() {
        return radii[0];
    }

    public CssValue getTopLeftRadius() {
        return radii[0];
    }

    public CssValue getTopRightRadius() {
        return radii[1];
    }

    public CssValue getBottomRightRadius() {
        return radii[2];
    }

    public CssValue getBottomLeftRadius() {
        return radii[3];
    }

    public boolean isBorderEmpty() {
        return edges[0].isEmpty() && edges[1].isEmpty() && edges[2].isEmpty() && edges[3].isEmpty();
    }

    /**
     * All four sides given, with the same width and colour.
     */
    public boolean isUniformBorder() {
        // A side given only a colour counts as given, so its default width of 0 is compared like
        // any other.
        for (int i = 1; i < 4; i++) {
            if (edges[0].isEmpty() || edges[i].isEmpty() || edges[i].width != edges[0].width
                    || edges[i].color != edges[0].color) {
                return false;
            }
        }
        return true;
    }

    /**
     * The top side's width; it is the width of every side only when isUniformBorder is true.
     */
    public float getBorderWidth() {
        return edges[0].getWidth();
    }

    public int getBorderColor() {
        return edges[0].getColor();
    }

    public EdgeSpec getTopEdge() {
        return edges[0];
    }

    public EdgeSpec getRightEdge() {
        return edges[1];
    }

    public EdgeSpec getBottomEdge() {
        return edges[2];
    }

    public EdgeSpec getLeftEdge() {
        return edges[3];
    }

    /**
     * One side: width 0 and black unless given.
     */
    public static class EdgeSpec {
        private float width;
        private int color = Color.BLACK;
        /**
         * -1 marks a value never set, so a write at any level, even 0, is accepted.
         */
        private int widthLevel = -1;
        private int colorLevel = -1;

        void setWidth(float width, int level) {
            if (level >= widthLevel) {
                this.width = width;
                widthLevel = level;
            }
        }

        void setColor(int color, int level) {
            if (level >= colorLevel) {
                this.color = color;
                colorLevel = level;
            }
        }

        /**
         * Neither width nor colour was given for this side.
         */
        public boolean isEmpty() {
            return widthLevel < 0 && colorLevel < 0;
        }

        public float getWidth() {
            return width;
        }

        public int getColor() {
            return color;
        }
    }
}
