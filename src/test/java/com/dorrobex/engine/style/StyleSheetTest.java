/*
 * Parses one stylesheet string holding a comment, grouped selectors and repeated rules, then
 * checks the lookups by class, id and tag. Separately it checks that inline style text becomes
 * camel-cased attributes, and that input with nothing usable gives null.
 */
package com.dorrobex.engine.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StyleSheetTest {

    /**
     * Shared by the lookups: ".a" shows up alone, grouped with "#x", and with the "view" tag, and
     * a second ".a" rule adds marginTop.
     */
    private final StyleSheet sheet = new StyleSheet("/* c */ view { width: 1px; color: red }"
            + " .a, #x { flex-direction: row; height: 2px } .b { height: 3px } view.a { height: 4px }"
            + " .a { margin-top: 5px } text { width: 6px }");

    @Test
    public void findsRulesByClassIdAndTag() {
        // classes in the order given, ".c" before "type.c"; later rules for a selector add and win
        assertEquals("{\"flexDirection\":\"row\",\"height\":\"3px\",\"marginTop\":\"5px\"}",
                sheet.find("view", new String[]{"a", "b"}).getAttributes().toString());
        // With classes ["b","a"] the order is .b (3px), .a (2px), then view.a (4px), so 4px is
        // left; with ["a","b"] .b comes last and gives the 3px above.
        assertEquals("4px", sheet.find("view", new String[]{"b", "a"}).getAttributes().optString("height"));
        // A class with no rule gives null rather than an empty result.
        assertNull(sheet.find("view", new String[]{"none"}));
        assertEquals("row", sheet.findById("x", "x").getAttributes().optString("flexDirection"));
        // "a" is only a class, so an id lookup for it finds nothing.
        assertNull(sheet.findById("a", "a"));
        assertEquals("6px", sheet.findByTagName("view", "text").getAttributes().optString("width"));
        // "h1" has no rule, so the test expects the rule of the first tag given, "view", with its
        // 1px width.
        assertEquals("1px", sheet.findByTagName("view", "h1").getAttributes().optString("width"));
        // color is kept apart as a text attribute, while width stays with the other attributes.
        assertEquals("{\"color\":\"red\"}", sheet.findByTagName("view", null).getTextAttributes().toString());
        // A rule with no text properties gives null text attributes.
        assertNull(sheet.find("view", new String[]{"b"}).getTextAttributes());
    }

    @Test
    public void parsesInlineStyles() {
        // Names are trimmed and camel-cased, the value is split only at the first colon (so
        // "url:a:b" keeps "a:b"), and entries with an empty name or value are dropped.
        assertEquals("{\"backgroundColor\":\"#fff\",\"borderTopLeftRadius\":\"2px\",\"url\":\"a:b\"}",
                StyleSheet.parseInline(" background-color:#fff ; border-top-left-radius: 2px;url:a:b;:x;y:").toString());
        // Input with no name and value pair, or null input, gives null, not an empty object.
        assertNull(StyleSheet.parseInline(" ; nothing "));
        assertNull(StyleSheet.parseInline(null));
    }
}
