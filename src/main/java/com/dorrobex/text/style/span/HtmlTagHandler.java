package com.dorrobex.text.style.span;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Handles the tags android.text.Html leaves to a TagHandler: del, s and strike (handled by Html
 * itself only from API 24) become a StrikethroughSpan over their content. Other tags are ignored.
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Marks where an open strike tag began, until its closing tag.
     */
    private static class Strike {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"del".equalsIgnoreCase(tag) && !"s".equalsIgnoreCase(tag) && !"strike".equalsIgnoreCase(tag)) {
            return;
        }
        int len = output.length();
        if (opening) {
            // A zero-length MARK_MARK span stays before the text that is appended, so it keeps
            // marking where the tag opened.
            output.setSpan(new Strike(), len, len, Spanned.SPAN_MARK_MARK);
            return;
        }
        Strike[] marks = output.getSpans(0, len, Strike.class);
        // A closing tag with no open mark is ignored.
        if (marks.length == 0) {
            return;
        }
        // The last mark found is taken as the tag being closed.
        Strike mark = marks[marks.length - 1];
        int start = output.getSpanStart(mark);
        output.removeSpan(mark);
        // An empty element gets no span.
        if (start != len) {
            output.setSpan(new StrikethroughSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
