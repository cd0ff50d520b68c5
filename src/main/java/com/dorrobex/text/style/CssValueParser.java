/*
 * Turns CSS property text into CssValue objects and pulls keyword-like tokens out of token arrays.
 * parseValue routes text with a space to parseSpaced, text with a comma to parseComma and anything
 * else to parseSingle; the multi-token routes parse each token again through parseObject into a
 * CssValueList. parseSingle asks classifyValue for a kind and hands the text to the number, color,
 * percentage or unit parser. The take* methods and parseBoxValues share one token array: each
 * take* method nulls the slot it returns, and these methods skip null slots, so a token is
 * consumed once.
 */
package com.dorrobex.text.style;

import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.text.style.ColorParser;

public final class CssValueParser {
    /**
     * Numbers are wrapped as they are with type 1; any other non-string, including null, becomes
     * zero with type 1.
     */
    public static CssValue parseObject(Object v) {
        return v instanceof Number ? new CssValue((Number) v, 1) : (v instanceof String ? parseValue(
                (String) v) : new CssValue(Integer.valueOf(0), 1));
    }

    /**
     * Spaces are checked before commas, so "1px, 2px" is split on whitespace and the "1px," piece
     * then takes the comma route on its own. text must be non-null.
     */
    public static CssValue parseValue(String text) {
        if (text.indexOf(' ') != -1) {
            return parseSpaced(text);
        }
        if (text.indexOf(',') != -1) {
            return parseComma(text);
        }
        return parseSingle(text);
    }

    static public CssValue parseTokens(String[] tokens) {
        CssValue value = null;
        try {
            value = parseList(tokens);
        } catch (CssParseException e) {
            // Any CssParseException from parseList replaces the whole result with zero of type 0,
            // unlike the type-1 zero of parseObject.
            e.printStackTrace();
            // default value
            value = new CssValue(Integer.valueOf(0), 0);
        }
        return value;
    }

    private static boolean isDigit(char a) {
        return (a >= '0' && a <= '9');
    }

    static public boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    static public boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * delimiter is a regular expression; the text is trimmed first so surrounding whitespace
     * yields no empty first token, and String.split drops trailing empty pieces.
     */
    static public String[] splitBy(String text, String delimiter) {
        return text.trim().split(delimiter);
    }

    /**
     * Text that trims down to one token, e.g. " 10px", goes back through parseObject; two or more
     * tokens become a list.
     */
    public static CssValue parseSpaced(String text) {
        String[] tokens = splitWhitespace(text);
        if (tokens == null || 1 != tokens.length) {
            return parseTokens(tokens);
        }
        return parseObject(tokens[0]);
    }

    /**
     * Scans left to right and consumes only the first token that extractParenthesized accepts,
     * e.g. "url('a.png')" gives "a.png".
     */
    public static String takeFunctionArgument(String[] tokens) {
        if (StringUtils.isEmpty(tokens)) {
            return null;
        }

        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token != null) {
                String arg = extractParenthesized(token);
                if (arg != null) {
                    tokens[i] = null;
                    return arg;
                }
            }
        }
        return null;
    }

    private static boolean isLetter(char a) {
        return (a >= 'a' && a <= 'z') || (a >= 'A' && a <= 'Z');
    }

    static public CssValue parseComma(String text) {
        return parseTokens(splitBy(text, ","));
    }

    /**
     * Accepts the first non-null token starting with "#" or "rgb" or recognised by NamedColors,
     * clears its slot and returns it unchanged; null when none matches.
     */
    static public String takeColor(String[] tokens) {
        if (StringUtils.isEmpty(tokens)) {
            return null;
        }
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token == null) {
                continue;
            }
            if (token.startsWith("#") || token.startsWith("rgb")
                    || NamedColors.isNamedColor(token)) {
                tokens[i] = null;
                return token;
            }
        }
        return null;
    }

    /**
     * classifyValue picks the parser: 1 number, 2 color, 3 percentage, 4 unit. Any exception,
     * including the NumberFormatException from classifyValue or an index error on empty text, is
     * caught and yields zero with type 0.
     */
    public static CssValue parseSingle(String text) {
        CssValue value = null;
        try {
            int type = classifyValue(text);
            switch (type) {
                case 1:
                    value = parseNumberValue(text);
                    break;
                case 2:
                    value = parseColorValue(text);
                    break;
                case 3:
                    value = parsePercentage(text);
                    break;
                case 4:
                    value = parseUnitValue(text);
                    break;
                default:
                    throw new CssParseException("not a css value: " + text);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // default value
            value = new CssValue(Integer.valueOf(0), 0);
        }
        return value;
    }

    /**
     * At most two values are kept: slot 0 the first, slot 1 the second (null for a single value).
     */
    public static CssValue[] parseBoxValues(String[] tokens) {
        if (StringUtils.isEmpty(tokens)) {
            return null;
        }
        CssValueList temp = new CssValueList(2);
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Slots already consumed by the take* methods are null and skipped here.
            if (token == null) {
                continue;
            }
            CssValue value = parseItem(token);
            if (value != null) {
                temp.add(value);
            }
        }
        if (temp.length() == 0) {
            return null;
        }
        CssValue[] values = new CssValue[2];
        if (1 <= temp.length()) {
            values[0] = temp.get(0);
        }
        if (2 == temp.length()) {
            values[1] = temp.get(1);
        }
        return values;
    }

    /**
     * Classifies by the first and last characters only, and needs non-empty text. Trace: "50%"
     * gives 3 before any other check; "-12" gives 1 and "-12px" 4; ".5" gives 1 and ".5em" 4; "12"
     * gives 1 and "12px" 4; "red" gives 2; -1 remains when no branch matches. A lone "-", or a
     * value starting with '-' and ending in a symbol other than '.', throws NumberFormatException.
     */
    public static int classifyValue(String propertyValue) {
        int type = -1;
        int length = propertyValue.length();
        char letter = propertyValue.charAt(length - 1);

        if ('%' == letter) {
            type = 3;
            return type;
        }
        char first = propertyValue.charAt(0);
        boolean numberValue = false;
        if (first == '-') {
            if (length == 1) {
                throw new NumberFormatException(propertyValue);
            }
            numberValue = true;
        }
        if (numberValue) {
            if (!isDigit(letter) && '.' != letter) {
                if (!isLetter(letter)) {
                    throw new NumberFormatException(propertyValue);
                }
                type = 4;
                return type;
            } else {
                type = 1;
                return type;
            }
        }

        // first distinguish color and integer
        // [-][0-9][a-z]
        if ('.' == first) {
            if (isLetter(letter)) {
                type = 4;
            } else {
                type = 1;
            }
        } else if (isDigit(letter) || '.' == letter) {
            type = 1;
            // 0-9.
        } else if (isDigit(first)) {
            // 31px
            if (isLetter(letter)) {
                type = 4;
            }
        } else {
            if (isLetter(first) && isLetter(letter)) {
                type = 2;
            }
        }
        return type;
    }

    /**
     * Recognises the four repeat keywords, nulls the matched slot and returns the keyword; an
     * unmatched token gives null.
     */
    public static String takeRepeatKeyword(String[] tokens) {
        if (StringUtils.isEmpty(tokens)) {
            return null;
        }
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token == null) {
                continue;
            }
            switch (token) {
                case "repeat":
                    tokens[i] = null;
                    token = "repeat";
                    break;
                case "no-repeat":
                    tokens[i] = null;
                    token = "no-repeat";
                    break;
                case "repeat-x":
                    tokens[i] = null;
                    token = "repeat-x";
                    break;
                case "repeat-y":
                    tokens[i] = null;
                    token = "repeat-y";
                    break;
                default:
                    token = null;
                    break;
            }
            return token;
        }
        return null;
    }

    /**
     * Each token is parsed independently through parseObject, so a null token becomes zero of type
     * 1 rather than failing.
     */
    private static CssValue parseList(String text[]) throws CssParseException {
        int valueCount = text.length;
        CssValueList list = new CssValueList(valueCount);
        for (int i = 0; i < valueCount; i++) {
            list.add(parseObject(text[i]));
        }
        return list;
    }

    public static String[] splitWhitespace(String value) {
        return splitBy(value, "\\s+");
    }

    public static String removeWhitespace(String value) {
        // Removes every whitespace character, inner ones included, e.g. "1 px" becomes "1px".
        return value.replaceAll("\\s*", "");
    }

    /**
     * Strips one pair of matching single or double quotes and trims what they enclosed; v must be
     * non-empty because both ends are read.
     */
    public static String unquote(String v) {
        char begin = v.charAt(0);
        char end = v.charAt(v.length() - 1);

        if (begin == end && (begin == '\'' || begin == '"')) {
            return v.substring(1, v.length() - 1).trim();
        }

        return v;
    }

    /**
     * After unquoting, a leading backslash marks the rest as a hexadecimal code, so "\41" becomes
     * the character with code 0x41; the cast to char keeps only the low 16 bits.
     */
    public static String unescape(String v) {
        v = unquote(v);
        if ('\\' == v.charAt(0)) {
            return String.valueOf((char) Integer.parseInt(v.substring(1), 16));
        }
        return v;
    }

    /**
     * Returns null when sequence is null or has no '('; otherwise the text after the first '(' up
     * to the first ')', trimmed and unquoted.
     */
    public static String extractParenthesized(String sequence) {
        int idx = -1;
        if (sequence != null) {
            idx = sequence.indexOf('(');
        }
        String arg = null;
        if (idx >= 0) {
            int end = sequence.indexOf(')');
            idx += 1;
            arg = sequence.substring(idx, end).trim();
            arg = unquote(arg);
        }
        return arg;
    }

    public static CssValue parseItem(String item) {
        return parseSingle(item);
    }

    private static CssValue parseUnitValue(String unitValue)
            throws CssParseException {
        // Walks back from the end collecting letters; the loop stops at index 1, so the first
        // character always stays in the number part. "12px" splits into "12" and "px", while "-px"
        // leaves "-" as the number, which then fails to parse.
        int i = unitValue.length() - 1;
        StringBuilder buf = new StringBuilder(5);
        for (; i > 0; i--) {
            char charAt = unitValue.charAt(i);
            if (isLetter(charAt)) {
                buf.append(charAt);
            } else {
                break;
            }
        }
        String number = unitValue.substring(0, i + 1);
        String unit = buf.reverse().toString();

        CssValue v = null;
        try {
            v = CssValueParser.parseNumberValue(number);
            // An unrecognised suffix still parses, with unit code -1.
            v.setUnit(CssUnit.getUnitCode(unit));
        } catch (Exception e) {
            // Number failures and any other exception here are rethrown as CssParseException
            // carrying the full text.
            throw new CssParseException("Not a css unit value: " + unitValue);
        }

        return v;
    }

    private static CssValue parsePercentage(String percent)
            throws CssParseException {
        CssValue ret = null;
        try {
            String number = percent.substring(0, percent.length() - 1);
            float percentage = parseFloatValue(number);
            // Stores the fraction, e.g. "50%" becomes 0.5 with type 3 and unit 6, the code CssUnit
            // gives "%".
            ret = new CssValue(percentage / 100, 3);
            ret.setUnit(6);
        } catch (Exception e) {
            throw new CssParseException("Invalid percentage value: " + percent);
        }
        return ret;
    }

    /**
     * Numbers are stored as float, so "3" becomes 3.0 with type 1.
     */
    private static CssValue parseNumberValue(String number)
            throws CssParseException {
        float value = parseFloatValue(number);
        return new CssValue(value, 1);
    }

    /**
     * Stores the int from ColorParser with type 2.
     */
    private static CssValue parseColorValue(String text)
            throws CssParseException {
        int color = ColorParser.parseColor(text);
        return new CssValue(color, 2);
    }

    /**
     * Wraps any parse failure, e.g. "abc" or a null string, into CssParseException.
     */
    private static float parseFloatValue(String number)
            throws CssParseException {
        try {
            return Float.parseFloat(number);
        } catch (Exception e) {
            throw new CssParseException("Invalid number: " + number);
        }
    }

}
