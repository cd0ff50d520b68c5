/*
 * Checks the CSS value layer. CssValueParser gives each token a type code and a number.
 * ColorParser turns color text into ARGB ints and linear-gradient text into a GradientDrawable,
 * and throws CssParseException on bad input. The type codes seen here are 1 for a length, 3 for a
 * percent, 2 for a keyword and 0 for text that is none of these.
 */
package com.dorrobex.text.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CssParsingTest {

    @Test
    public void valuesGetTypeAndUnit() {
        // 12px gives 12 with type 1. A percent is stored as a fraction, so 50% becomes 0.5.
        CssValue px = CssValueParser.parseSingle("12px");
        assertEquals(12f, px.floatValue(), 0f);
        assertEquals(1, px.getType());
        CssValue percent = CssValueParser.parseSingle("50%");
        assertEquals(0.5f, percent.floatValue(), 0f);
        assertEquals(3, percent.getType());
        // Text that is not a clean number and unit falls to type 0 instead of throwing.
        assertEquals(0, CssValueParser.parseSingle("12p!x").getType());

        // keywords are type 2 with the values the style handlers and GravityDrawable read
        assertKeyword(-2, "auto");
        assertKeyword(4, "hidden");
        assertKeyword(-12, "none");
        assertKeyword(-15, "cover");
        assertKeyword(Gravity.CENTER, "center");
        assertKeyword(0xFFFF0000, "red");
        assertEquals(0, CssValueParser.parseSingle("nonsense").getType());

        // parseValue splits on spaces and parseComma on commas, each into a list of CssValue.
        assertEquals(3, CssValueParser.parseValue("1px 2px 3%").length());
        CssValue[] list = CssValueParser.parseComma("1,2").toArray();
        assertEquals(2, list.length);
        assertEquals(2f, list[1].floatValue(), 0f);
    }

    /**
     * Asserts that the text parses as type 2 and that its intValue equals the expected constant.
     */
    private static void assertKeyword(int expected, String text) {
        CssValue value = CssValueParser.parseSingle(text);
        assertEquals(2, value.getType());
        assertEquals(expected, value.intValue());
    }

    @Test
    public void colorsParseAndBadInputThrows() throws CssParseException {
        // Color names ignore case and whitespace around a value is trimmed. Three-digit hex
        // doubles each digit, so #123 becomes 0xFF112233.
        assertEquals(0xFFFF0000, ColorParser.parseColor("Red"));
        assertEquals(0, ColorParser.parseColor("transparent"));
        assertEquals(0xFF112233, ColorParser.parseColor("#123"));
        assertEquals(0xFF12AB34, ColorParser.parseColor(" #12ab34 "));
        // With eight hex digits, the alpha byte comes first, here 0x80.
        assertEquals(0x8012AB34, ColorParser.parseColor("#8012AB34"));
        assertEquals(0xFF0A1400, ColorParser.parseColor("rgb(10, 20, 0)"));
        // An rgba alpha of 0.5 scales to 0x80, that is 128.
        assertEquals(0x800A1400, ColorParser.parseColor("rgba(10,20,0,0.5)"));
        assertEquals(0x80, ColorParser.getAlpha(0x800A1400));

        assertTrue(ColorParser.isColor("#fff"));
        assertFalse(ColorParser.isColor("hidden"));
        // A color followed by more text is not one color.
        assertFalse(ColorParser.isColor("#fff url(a.png)"));

        for (String bad : new String[]{null, "", "#12", "#ggg", "rgb(1,2)", "rgba(1,2,3)", "rgb(a,b,c)", "foo"}) {
            try {
                ColorParser.parseColor(bad);
                fail(bad);
            } catch (CssParseException expected) {
                // expected
            }
        }
        // The two-argument form returns the fallback, 7, for text it cannot parse instead of
        // throwing.
        assertEquals(7, ColorParser.parseColor("#1234", 7));
    }

    @Test
    public void linearGradients() throws CssParseException {
        GradientDrawable g = (GradientDrawable) ColorParser.parseGradient(
                "linear-gradient(to right, red, rgba(0, 0, 255, 1) 80%)");
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, g.getOrientation());
        // The 80% stop position is not returned by getColors; only the two colors are.
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF0000FF}, g.getColors());

        // With no direction the gradient runs top to bottom, and three stops give three colors.
        g = (GradientDrawable) ColorParser.parseGradient("linear-gradient(#000, #fff, red)");
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, g.getOrientation());
        assertEquals(3, g.getColors().length);
        // 45deg maps to bottom-left to top-right, and "to top left" to bottom-right to top-left.
        assertEquals(GradientDrawable.Orientation.BL_TR,
                ((GradientDrawable) ColorParser.parseGradient("linear-gradient(45deg, red, blue)")).getOrientation());
        assertEquals(GradientDrawable.Orientation.BR_TL,
                ((GradientDrawable) ColorParser.parseGradient("linear-gradient(to top left, red, blue)")).getOrientation());

        // One color alone, a radial gradient and an unparseable stop each throw.
        for (String bad : new String[]{"linear-gradient(red)", "radial-gradient(red, blue)", "linear-gradient(to right, red, nope)"}) {
            try {
                ColorParser.parseGradient(bad);
                fail(bad);
            } catch (CssParseException expected) {
                // expected
            }
        }
    }
}
