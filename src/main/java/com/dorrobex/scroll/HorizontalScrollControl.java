/*
 * A horizontal scroll view that hosts one content container and reports user-driven scrolling to a
 * ScrollEventHelper. scrollTo and fullScroll raise the programmaticScroll flag around the
 * superclass call. onScrollChanged, which runs during that call, can then skip the listener and
 * clear the flag. Touch can be switched off, and over-scroll events are forwarded whatever their
 * cause.
 */
package com.dorrobex.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dorrobex.zorder.BaseControl;

class HorizontalScrollControl extends HorizontalScrollView implements ScrollControl {

    private BaseControl content;

    private ScrollEventHelper scrollListener;

    private boolean touchEnabled = true;
    private boolean overScrollEnabled;

    private boolean programmaticScroll;

    HorizontalScrollControl(Context context) {
        super(context);

        // Fill viewport stretches content narrower than the view to its width; scrollbars are
        // hidden and nested scrolling is off.
        setFillViewport(true);
        setNestedScrollingEnabled(false);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setClipToPadding(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public int getContentEnd() {
        // The content's right edge, in this view's coordinates, gives the end of the scrollable
        // extent.
        return content.getRight();
    }

    @Override
    public void scrollToEdge(int direction) {
        fullScroll(direction);
    }

    @Override
    public void setContent(BaseControl container) {
        // The old content is removed first, so only one child is ever held, as
        // HorizontalScrollView allows just one direct child.
        if (this.content != null) {
            super.removeView(content);
        }
        this.content = container;

        super.addView(content, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setScrollListener(ScrollEventHelper listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public int getScrollOffset() {
        return getScrollX();
    }

    @Override
    public void setOverScrollEnabled(boolean enabled) {
        this.overScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollBy(int direction) {
        // A negative direction checks leftward scrolling, a positive one rightward.
        return canScrollHorizontally(direction);
    }

    @Override
    public boolean fullScroll(int direction) {
        // Marks the scroll changes made during the call as coming from code; an animated
        // scroll's later frames are reported, as smoothScrollTo's are.
        programmaticScroll = true;

        boolean handled = super.fullScroll(direction);
        programmaticScroll = false;
        return handled;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (scrollListener != null) {
            scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

        // Scrolls started from code are not reported to the listener
        if (!programmaticScroll && scrollListener != null) {
            scrollListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
        // Also cleared here, so a flag set by code never outlives the first scroll change it
        // covers.
        programmaticScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Consuming the event while disabled keeps the superclass from scrolling on drags.
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        programmaticScroll = true;

        super.scrollTo(x, y);
        // Reset even when the position did not change and onScrollChanged never ran.
        programmaticScroll = false;
    }

}
