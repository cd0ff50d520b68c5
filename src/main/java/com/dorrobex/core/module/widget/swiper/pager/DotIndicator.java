/*
 * Draws the page dots for a pager attached through attachTo. The pager must be both a
 * BaseViewPager and a CountablePager, so the dot count and the current index are real page values
 * even in circular mode. Setters only store a value and request a redraw, and nothing is cached
 * between draws, so each onDraw reads the pager's state afresh.
 */
package com.dorrobex.core.module.widget.swiper.pager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A row of dots, one per page of the attached pager, centred, with the current page's dot in the
 * active colour. Dots are dotSize wide and one dotSize apart.
 */
public class DotIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor;
    private int activeColor;
    private float dotSize;
    private ViewPager pager;
    private CountablePager countable;

    public DotIndicator(Context context) {
        super(context);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setDotSize(float size) {
        dotSize = size;
        requestLayout();
        invalidate();
    }

    /**
     * Count and current page are read when drawing; page changes and changes of the pages redraw.
     */
    public <P extends BaseViewPager & CountablePager> void attachTo(P pager) {
        this.pager = pager;
        this.countable = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        // attachTo should be called after the adapter is set, since only the adapter present at
        // this moment is observed for redraws.
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot plus vertical padding. Width takes whatever size the parent offers,
        // and the suggested minimum when the parent leaves it unspecified.
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = countable != null ? countable.getCount() : 0;
        if (count == 0 || dotSize <= 0) {
            return;
        }
        int current = pager.getCurrentItem();
        float radius = dotSize / 2;
        // The row spans count dots and count - 1 gaps, all dotSize wide. With width 100 and 3 dots
        // of size 10 the row spans 50, so the first centre sits at 25 + 5 = 30, then 50 and 70.
        float x = (getWidth() - (2 * count - 1) * dotSize) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? activeColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * dotSize;
        }
    }
}
