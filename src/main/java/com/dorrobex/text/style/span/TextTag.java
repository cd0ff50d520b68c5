package com.dorrobex.text.style.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;

/**
 * The span TextViewHelper lays over the whole text (and keeps as a view tag). Its leading margins
 * indent the first line of each paragraph and the other lines (text-indent). Its line height is
 * in px; -1 means unset and leaves the font's own line height.
 */
public class TextTag implements LeadingMarginSpan, LineHeightSpan {

    private int firstMargin;
    private int restMargin;
    private int fixedLineHeight = -1;

    public void setLeadingMargins(int first, int rest) {
        this.firstMargin = first;
        this.restMargin = rest;
    }

    public int getFirstMargin() {
        return firstMargin;
    }

    public int getLineHeight() {
        return fixedLineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.fixedLineHeight = lineHeight;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? firstMargin : restMargin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only a margin, nothing drawn in it.
    }

    /**
     * Stretches or shrinks ascent and descent in their own ratio so that each line is exactly
     * fixedLineHeight px high.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                             Paint.FontMetricsInt fm) {
        // -1 (any negative) means unset, so the font's own ascent and descent stay as they are.
        if (fixedLineHeight < 0) {
            return;
        }
        int fontHeight = fm.descent - fm.ascent;
        // A zero or negative font height would divide by zero or flip signs, so such metrics are
        // left alone.
        if (fontHeight <= 0) {
            return;
        }
        // Ascent is derived from the rounded descent, so the height is exactly fixedLineHeight.
        // E.g. ascent -20, descent 5, fixed 50: descent 10, ascent -40.
        fm.descent = Math.round(fm.descent * (fixedLineHeight / (float) fontHeight));
        fm.ascent = fm.descent - fixedLineHeight;
    }
}
