/*
 * Checks, under Robolectric on an mdpi 360 by 640 dp screen, how a text component's style
 * attributes land on its AutoLinesTextView and how they read back. Each test builds a one-text
 * page with text(). It then reads results either through TestPage.get or straight off the view.
 * TestPage.set applies later changes to the same view, so several tests check that a later change
 * keeps, replaces or lifts what an earlier one set. Native graphics mode gives a real text layout,
 * so line heights and widths are measured.
 */
package com.dorrobex.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.dorrobex.engine.TestPage;
import com.dorrobex.text.style.span.TextTag;
import com.veldetix.dfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job a, the "text" component, and the rules of TextStyleHandler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStyleHandlerTest {

    /**
     * Splices the given attribute object literal, unchanged, into a text component with id t
     * inside a body; tests find the view and its values by that id.
     */
    private TestPage text(String attributes) {
        return new TestPage("{type:'body',id:'b',children:[{type:'text',id:'t',attributes:" + attributes + "}]}", "");
    }

    @Test
    public void textAppliesItsStylesAndReadsThemBack() {
        // content is put in front of text, so '> ' plus 'Hello world' reads back as '> Hello
        // world', and the colour reads back as an ARGB int with full alpha.
        TestPage p = text("{text:'Hello world',color:'#ff0000',fontSize:'20',fontStyle:'italic',textAlign:'center',"
                + "lineHeight:'30px',letterSpacing:'2px',textIndent:'10px',textDecoration:'underline',"
                + "placeholder:'ph',content:'> ',style:'width:200px'}");
        AutoLinesTextView t = p.view("t");
        assertEquals("> Hello world", p.get("t", "text"));
        assertEquals(0xffff0000, p.get("t", "color"));
        assertEquals("center", p.get("t", "textAlign"));
        assertEquals("ph", p.get("t", "placeholder"));
        // At mdpi one pixel is one dp, so a font size of 20 gives a text size of exactly 20
        // pixels.
        assertEquals(20f, t.getTextSize(), 0.01f);
        assertTrue(t.getTypeface().isItalic());
        // Letter spacing is held in ems: 2 pixels over a 20 pixel text size is 2 / 20 = 0.1.
        assertEquals(0.1f, t.getLetterSpacing(), 0.001f);
        assertTrue((t.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // indent and line height live in the TextTag span over the text
        TextTag tag = (TextTag) t.getTag(R.layout.activity_open_scanner);
        // true asks for the first line's margin, so the 10 pixel indent applies there and later
        // lines get 0.
        assertEquals(10, tag.getLeadingMargin(true));
        assertEquals(0, tag.getLeadingMargin(false));
        // A line height of 30px makes the first laid-out line exactly 30 pixels tall.
        assertEquals(30, t.getLayout().getLineBottom(0) - t.getLayout().getLineTop(0));
    }

    /**
     * At xhdpi pixels and dp differ, so an indent worked out in dp rather than pixels would fail.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void percentTextIndentIsAShareOfTheWidthInPixels() {
        TestPage p = text("{text:'Hello world',style:'width:200px'}");
        AutoLinesTextView t = p.view("t");
        // The percentage is set after the page is laid out, so the view already has its width.
        p.set("t", "{textIndent:'10%'}");
        TextTag tag = (TextTag) t.getTag(R.layout.activity_open_scanner);
        // The expected margin is 10% of the measured width in pixels, rounded: a 400 pixel wide
        // view gives 40.
        assertEquals(Math.round(t.getWidth() * 0.1f), tag.getLeadingMargin(true));
        assertEquals(0, tag.getLeadingMargin(false));
    }

    @Test
    public void unparseableColourFallsBackToTheThemeTextColour() {
        // A valid colour is set first, so the test shows that the bad value replaces it rather
        // than being ignored.
        TestPage p = text("{text:'x',color:'#00ff00'}");
        p.set("t", "{color:'no-colour'}");
        // Theme.Material.Light: textAppearance's textColor is the primary text colour
        assertEquals(0xde000000, p.get("t", "color"));
    }

    @Test
    public void maxLinesOnlyChangesWhenPresentAndANonNumberLiftsIt() {
        // A numeric maxLines also turns on ellipsizing at the end.
        TestPage p = text("{text:'x',maxLines:2}");
        AutoLinesTextView t = p.view("t");
        assertEquals(2, p.get("t", "maxLines"));
        assertEquals(TextUtils.TruncateAt.END, t.getEllipsize());
        // An update that leaves maxLines out keeps the earlier limit of 2.
        p.set("t", "{text:'y'}");
        assertEquals(2, p.get("t", "maxLines"));
        // A value that is not a number removes the limit: it reads back as null, and the
        // ellipsizing goes too.
        p.set("t", "{maxLines:'none'}");
        assertNull(p.get("t", "maxLines"));
        assertNull(t.getEllipsize());
    }

    @Test
    public void whiteSpaceNowrapIsOneLineAnythingElseWraps() {
        TestPage p = text("{text:'x',whiteSpace:'nowrap'}");
        AutoLinesTextView t = p.view("t");
        // nowrap makes the view single-line and also reads back as a maxLines of 1.
        assertTrue(t.isSingleLineEnabled());
        assertEquals(1, p.get("t", "maxLines"));
        // Any other value turns single-line off and clears the maxLines that nowrap implied.
        p.set("t", "{whiteSpace:'normal'}");
        assertFalse(t.isSingleLineEnabled());
        assertNull(p.get("t", "maxLines"));
    }

    @Test
    public void textShadowReadsTwoThreeOrFourTokens() {
        TestPage p = text("{text:'x',textShadow:'2px 3px'}");
        AutoLinesTextView t = p.view("t");
        // With two tokens only the offsets are given: the radius defaults to 1 and the colour to
        // black.
        assertShadow(t, 2, 3, 1, Color.BLACK);
        // a third token is the colour when it looks like one, else the radius
        p.set("t", "{textShadow:'2px 3px #ff0000'}");
        assertShadow(t, 2, 3, 1, Color.RED);
        // 4px is not a colour, so it becomes the radius and the colour stays black.
        p.set("t", "{textShadow:'2px 3px 4px'}");
        assertShadow(t, 2, 3, 4, Color.BLACK);
        // Four tokens are read in order as x offset, y offset, radius and colour.
        p.set("t", "{textShadow:'1px 2px 5px #00ff00'}");
        assertShadow(t, 1, 2, 5, Color.GREEN);
    }

    /**
     * Offsets and radius are compared within 0.01 pixel; the colour must match exactly.
     */
    private static void assertShadow(AutoLinesTextView t, float dx, float dy, float radius, int color) {
        assertEquals(dx, t.getShadowDx(), 0.01f);
        assertEquals(dy, t.getShadowDy(), 0.01f);
        assertEquals(radius, t.getShadowRadius(), 0.01f);
        assertEquals(color, t.getShadowColor());
    }

    @Test
    public void markupEnabledRendersHtmlAndKeepsTheRawText() {
        TestPage p = text("{text:'<b>hi</b> there',markupEnabled:true}");
        AutoLinesTextView t = p.view("t");
        // The tags are dropped from the shown text, and the bold span must cover the two
        // characters of 'hi'.
        assertEquals("hi there", t.getText().toString());
        StyleSpan[] bold = ((Spanned) t.getText()).getSpans(0, 2, StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // value returns the source with its tags, not the rendered text.
        assertEquals("<b>hi</b> there", p.get("t", "value"));
        // off: the value is the shown text again and new text is shown as it is
        p.set("t", "{markupEnabled:false}");
        assertEquals("hi there", p.get("t", "value"));
        // Once markup is off, tags in new text are not parsed and appear as they are.
        p.set("t", "{text:'<i>raw</i>'}");
        assertEquals("<i>raw</i>", t.getText().toString());
    }
}
