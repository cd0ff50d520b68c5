/*
 * Exercises two text helpers on real layouts under Robolectric's native graphics. TextTag indents
 * a paragraph's first line and fixes its line height. HtmlTagHandler turns strike and del tags
 * into a StrikethroughSpan. The TextTag check lays out a TextView 200 px wide, so wrapping and
 * line tops come from real font metrics.
 */
package com.dorrobex.text.style.span;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpansTest {

    @Test
    public void textTagIndentsFirstLineAndFixesLineHeight() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Without font padding only the span sets the line height, so the gap between line tops
        // equals the value exactly.
        view.setIncludeFontPadding(false);
        view.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        SpannableString text = new SpannableString("some words that wrap over several lines of this narrow view, one line after another");
        TextTag tag = new TextTag();
        tag.setLeadingMargins(40, 0);
        tag.setLineHeight(60);
        // The span covers the whole text, so the tag applies to every line.
        text.setSpan(tag, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(text);
        // An exact width of 200 forces wrapping, and an unspecified height lets the text take all
        // the height it needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 200, view.getMeasuredHeight());

        Layout layout = view.getLayout();
        // At least three lines are needed for the two line-gap checks below.
        assertEquals(true, layout.getLineCount() > 2);
        assertEquals(60, layout.getLineTop(1) - layout.getLineTop(0));
        assertEquals(60, layout.getLineTop(2) - layout.getLineTop(1));
        // Offset 0 sits at x 40, the first-line margin, while the second line starts at x 0.
        assertEquals(40f, layout.getPrimaryHorizontal(0), 0f);
        assertEquals(0f, layout.getPrimaryHorizontal(layout.getLineStart(1)), 0f);

        // Unset (-1): the font's own height comes back.
        tag.setLineHeight(-1);
        // Setting the text again rebuilds the layout with the changed tag.
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getFontMetricsInt(null) returns the font's recommended line spacing, which a line takes
        // when the tag fixes none.
        int fontHeight = view.getPaint().getFontMetricsInt(null);
        assertEquals(fontHeight, view.getLayout().getLineTop(1) - view.getLayout().getLineTop(0));
    }

    @Test
    public void strikeTagsBecomeStrikethroughOverTheirContent() {
        HtmlTagHandler handler = new HtmlTagHandler();
        Editable out = new SpannableStringBuilder("a ");
        // The span covers the text appended between the opening and closing calls: "old", from 2
        // to 5.
        handler.handleTag(true, "strike", out, null);
        out.append("old");
        handler.handleTag(false, "strike", out, null);
        // An empty del and an ins tag add no span, as the final count of one span of any kind
        // shows.
        handler.handleTag(true, "del", out, null);
        handler.handleTag(false, "del", out, null);
        handler.handleTag(true, "ins", out, null);
        out.append(" new");
        handler.handleTag(false, "ins", out, null);

        StrikethroughSpan[] spans = out.getSpans(0, out.length(), StrikethroughSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, out.getSpanStart(spans[0]));
        assertEquals(5, out.getSpanEnd(spans[0]));
        // Object.class matches every span, so no other span is left in the text.
        assertEquals(1, out.getSpans(0, out.length(), Object.class).length);
    }
}
