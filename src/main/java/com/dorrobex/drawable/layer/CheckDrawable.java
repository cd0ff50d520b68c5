package com.dorrobex.drawable.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Checkbox box drawn by the ShadowDrawable base, with a two-stroke tick on top when checked.
 */
public class CheckDrawable extends ShadowDrawable {

    private int color2;
    private int inset;
    private boolean checked;
    private int mode;
    private Paint paint2;
    private LineSegment shortStroke;
    private LineSegment longStroke;

    public CheckDrawable(int mode) {
        super();
        initPaint(mode);
    }

    /**
     * Mode 1 gives an 8px rounded box with a blue tick, and other modes a round box with a white
     * tick. The mode field itself is then overwritten with a border colour.
     */
    private void initPaint(int mode) {
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setStrokeWidth(4.0f);
        paint2.setAntiAlias(true);
        if (mode == 1) {
            setCornerRadius(8.0f);
            setColor2(0xff006bff);
        } else {
            setCornerRadius(100.0f);
            setColor2(0xffffffff);
        }
        setInset(0x00000000);//transparent
        setMode(0xFFDFDFDF);
    }

    /**
     * Despite the name, the value is used as the shadow colour. 0 turns the 4px shadow width off.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (this.mode == 0) {
                setShadowStyle(0.0f, this.mode);
            } else {
                setShadowStyle(4.0f, this.mode);
            }
        }
    }

    /**
     * The tick geometry is built only in onBoundsChange while checked. Setting this after bounds
     * are applied leaves the strokes null, and draw would fail.
     */
    public void applyFill(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
        }
    }

    public void setColor2(int color) {
        if (color2 != color) {
            color2 = color;
            paint2.setColor(color);
        }
    }

    public void setInset(int color) {
        inset = color;
        setColor(inset);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (checked) {
            canvas.drawLine(shortStroke.startX, shortStroke.startY, shortStroke.endX, shortStroke.endY, paint2);
            canvas.drawLine(longStroke.startX, longStroke.startY, longStroke.endX, longStroke.endY, paint2);
        }

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //draw check icon
        if (checked) {
            // Tick geometry scales with the width. For example, a width of 50 gives a start x of
            // 15, a y of 25 and a scale of 6.
            int rgSpan = bounds.width();
            int midPoint = rgSpan / 2;
            int startPosX = midPoint - rgSpan / 5;
            int startPosY = rgSpan / 2 - 5;
            int scale = startPosY / 3;
            shortStroke = new LineSegment(startPosX, midPoint, startPosX + scale, midPoint + scale);
            // The long stroke starts 1px back so the two strokes overlap at the joint.
            longStroke = new LineSegment(startPosX + scale - 1, midPoint + scale, startPosX + startPosY, midPoint - scale);
        }
    }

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
