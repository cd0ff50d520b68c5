/*
 * Draws a checkbox. The ShadowDrawable base paints the filled, rounded box with its shadow, and
 * when checked, two strokes drawn on top form a tick. onBoundsChange computes the stroke endpoints
 * from the width, and draw reads them. They are only computed if checked is already true when the
 * bounds change, so setChecked(true) must come before the bounds are set.
 */
package com.dorrobex.drawable.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CheckDrawable extends ShadowDrawable {

    private int tickColor;
    private int fillColor;
    private boolean checked;
    private int shadowColor;
    private Paint tickPaint;
    /**
     * Null until onBoundsChange runs while checked.
     */
    private LineSegment shortStroke;
    private LineSegment longStroke;

    public CheckDrawable(int mode) {
        super();
        initPaint(mode);
    }

    /**
     * Mode 1 gives an 8px rounded box with a blue tick, and other modes a round box with a white
     * tick. Both get a transparent fill and a grey shadow.
     */
    private void initPaint(int mode) {
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(4.0f);
        tickPaint.setAntiAlias(true);
        if (mode == 1) {
            setCornerRadius(8.0f);
            setTickColor(0xff006bff);
        } else {
            setCornerRadius(100.0f);
            setTickColor(0xffffffff);
        }
        setFillColor(0x00000000);//transparent
        setShadowColor(0xFFDFDFDF);
    }

    /**
     * 0 turns the 4px shadow width off.
     */
    public void setShadowColor(int shadowColor) {
        // The field starts at 0, so passing 0 before any other colour changes nothing.
        if (this.shadowColor != shadowColor) {
            this.shadowColor = shadowColor;
            if (this.shadowColor == 0) {
                setShadowStyle(0.0f, this.shadowColor);
            } else {
                setShadowStyle(4.0f, this.shadowColor);
            }
        }
    }

    /**
     * Neither invalidates nor recomputes the tick; the strokes only appear after the next bounds
     * change.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
        }
    }

    public void setTickColor(int color) {
        if (tickColor != color) {
            tickColor = color;
            tickPaint.setColor(color);
        }
    }

    /**
     * Always passes the colour to the base fill, even when it is unchanged.
     */
    public void setFillColor(int color) {
        fillColor = color;
        setColor(fillColor);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (checked) {
            canvas.drawLine(shortStroke.startX, shortStroke.startY, shortStroke.endX, shortStroke.endY, tickPaint);
            canvas.drawLine(longStroke.startX, longStroke.startY, longStroke.endX, longStroke.endY, tickPaint);
        }

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //draw check icon
        if (checked) {
            // The tick is laid out from the width alone, measured from the canvas origin. For
            // width 40: midPoint 20, startPosX 12, tickWidth 15, scale 5, giving a short stroke
            // (12,20)→(17,25) and a long stroke (16,25)→(27,15).
            int width = bounds.width();
            int midPoint = width / 2;
            int startPosX = midPoint - width / 5;
            int tickWidth = width / 2 - 5;
            int scale = tickWidth / 3;
            shortStroke = new LineSegment(startPosX, midPoint, startPosX + scale, midPoint + scale);
            // Starts one pixel left of where the short stroke ends, at the same height.
            longStroke = new LineSegment(startPosX + scale - 1, midPoint + scale, startPosX + tickWidth, midPoint - scale);
        }
    }

    /**
     * Fixed endpoints of one stroke, in pixels.
     */
    private class LineSegment {
        final float startX;
        final float startY;
        final float endX;
        final float endY;

        LineSegment(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }
}
