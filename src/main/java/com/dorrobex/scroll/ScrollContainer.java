/*
 * Vertical NestedScrollView that hosts a single content control and implements ScrollControl on
 * top of it. User-driven scroll changes and all overscroll callbacks go to an optional
 * ScrollEventHelper. Changes made inside scrollTo or fullScroll are filtered out through the
 * programmaticScroll flag, which onScrollChanged reads and then clears. Touch handling can be
 * switched off, and getContentEnd needs setContent to have been called first.
 */
package com.dorrobex.scroll;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;

import com.dorrobex.zorder.BaseControl;

/**
 * Vertical scroll container; fullScroll and scrollTo mark the scroll change they make at once as
 * programmatic so it raises no "scroll" event.
 */
public class ScrollContainer extends NestedScrollView implements ScrollControl {

    private BaseControl content;
    private boolean touchEnabled = true;
    private ScrollEventHelper scrollListener;
    private boolean overScrollEnabled = false;
    /**
     * True only while a super.scrollTo or super.fullScroll call is running; scroll changes raised
     * after that call returns, for example by a later animation step, are reported normally.
     */
    private boolean programmaticScroll;

    public ScrollContainer(Context context) {
        super(context);
        // Fill viewport stretches the content to at least the viewport height, so short content
        // still fills the container.
        this.setFillViewport(true);
        this.setNestedScrollingEnabled(false);
        this.setVerticalScrollBarEnabled(true);
        this.setClipToPadding(false);
        this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public boolean canScrollBy(int direction) {
        // A negative direction checks upward and a positive one downward, as
        // View.canScrollVertically defines.
        return this.canScrollVertically(direction);
    }

    @Override
    public int getContentEnd() {
        // Bottom edge of the content child; there is no null check, so setContent must have set a
        // child before this is called.
        return this.content.getBottom();
    }

    @Override
    public int getScrollOffset() {
        return this.getScrollY();
    }

    @Override
    public void scrollToEdge(int direction) {
        // The direction is a focus constant such as View.FOCUS_UP or View.FOCUS_DOWN, which
        // ScrollViewComponent.parseEdge produces.
        this.fullScroll(direction);
    }

    @Override
    public boolean fullScroll(int direction) {
        this.programmaticScroll = true;
        boolean handled = super.fullScroll(direction);
        this.programmaticScroll = false;
        return handled;
    }

    @Override
    public void setContent(BaseControl content) {
        if (this.content != null) {
            super.removeView(this.content);
        }
        this.content = content;
        // Any previous content view is removed first so only one child exists.
        super.addView(this.content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setOverScrollEnabled(boolean enabled) {
        this.overScrollEnabled = enabled;
    }

    @Override
    public void setScrollListener(ScrollEventHelper helper) {
        this.scrollListener = helper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.touchEnabled == false) {
            // Returning true reports the event as handled without passing it to NestedScrollView,
            // so a drag does not scroll while touch is disabled.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l,t,oldl,oldt);
        if (!this.programmaticScroll && this.scrollListener != null) {
            this.scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Clearing here as well means one suppressed change cannot leave the flag set for the next
        // user scroll.
        this.programmaticScroll = false;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.scrollListener != null) {
            // Overscroll is forwarded whether or not the change was programmatic; the helper uses
            // it for edge detection.
            this.scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        this.programmaticScroll = true;
        super.scrollTo(x, y);
        this.programmaticScroll = false;
    }

}
