/*
 * Wraps one scrolling content view and turns vertical drags at its edges into a pull offset that
 * moves the content. The touch handlers decide when a drag becomes a pull through canPull. pull
 * adds the halved finger movement to pullOffset, and release settles it by animation, either to
 * zero or to the refresher threshold. setPullOffset is the one place that moves the children and
 * repaints; dispatchDraw then paints the uncovered band in the refresher colour. Subclasses report
 * the content's edges and receive the refresh callbacks through the protected hooks.
 */
package com.dorrobex.core.view.widget.refresh;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.DensityUtils;

/**
 * Pull-to-refresh frame around one scrolling content view. At the start edge the content can be
 * pulled down (with bounces or the refresher on), at the end edge pulled up (with bounces); the
 * uncovered area is painted with the refresher colour. Released past the threshold with the
 * refresher on, it stays open and refreshes; otherwise it springs back and restores.
 */
public class ScrollBaseView extends FrameLayout {

    /**
     * Colour of the band uncovered by the pull; it is white until applyRefresherBackground changes
     * it.
     */
    private final Paint refresherPaint = new Paint();

    /**
     * Platform touch slop in pixels; the finger must move further than this from the down point
     * before a pull can start.
     */
    private final int touchSlop;

    private boolean bounces;

    private boolean refresherEnabled;

    /**
     * Pull distance in pixels, 45dp by default, at which a release starts a refresh and where the
     * open refresher rests.
     */
    private int refresherThreshold = DensityUtils.dpToPx(45);

    private boolean refreshing;

    /**
     * Positive when pulled down from the start edge, negative when pulled up from the end edge,
     * and zero at rest; it is used directly as the children's translation.
     */
    private int pullOffset;

    /**
     * Set once a move passes canPull; while it is set, the frame intercepts the gesture and moves
     * the content itself.
     */
    private boolean dragging;

    /**
     * Y of the down event; canPull measures the whole movement from here.
     */
    private float downY;

    /**
     * Y of the previous move during a pull, so each move adds only the change since then.
     */
    private float lastY;

    /**
     * The running settle animation, if any; animateTo cancels it before starting another, so at
     * most one runs.
     */
    private ValueAnimator animator;

    public ScrollBaseView(ComponentContext scope) {
        super(scope.getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        refresherPaint.setColor(Color.WHITE);
    }

    public void applyBounces(boolean enabled) {
        bounces = enabled;
    }

    public void applyRefresherEnabled(boolean enabled) {
        refresherEnabled = enabled;
    }

    public void applyRefresherThreshold(int threshold) {
        refresherThreshold = threshold;
    }

    public void applyRefresherBackground(int color) {
        refresherPaint.setColor(color);
        invalidate();
    }

    /**
     * Opens (true) or ends (false) refreshing from code; ending it reports finished, then the
     * frame springs back.
     */
    public void applyRefresherTriggered(boolean triggered) {
        // Repeating the current state does nothing, so a second true does not animate again and a
        // second false does not report finished twice.
        if (triggered == refreshing) {
            return;
        }
        refreshing = triggered;
        if (triggered) {
            // Opening from code animates to the threshold but does not call onRefresh.
            animateTo(refresherThreshold);
        } else {
            onRefreshFinish();
            springBack();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getPullOffset() {
        return pullOffset;
    }

    /**
     * Fixed refresher content stays at the top behind the content.
     */
    public void addFixedChild(FixedChildComponent child) {
        // Index 0 draws it first, behind the content, and setPullOffset skips it, so it stays in
        // place.
        addView(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Scrolling refresher content sits just above the content and moves with the pull.
     */
    public void addScrollableChild(ChildComponent child) {
        // Appended last, so it draws over the content; applying the current offset right away
        // places it above the content.
        addView(child, getChildCount(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setPullOffset(pullOffset);
    }

    /**
     * Returns true in this class; a subclass can override it to report whether its content is
     * scrolled to the top.
     */
    protected boolean isAtStart() {
        return true;
    }

    protected boolean isAtEnd() {
        return true;
    }

    protected void onRefresh() {
    }

    protected void onRefreshPull() {
    }

    protected void onRefreshRestore() {
    }

    protected void onRefreshFinish() {
    }

    /**
     * dy is the movement since the down event. Example: with a slop of 8, dy 10 asks for a pull
     * down, which needs bounces or the refresher and the content at its start. dy -10 needs
     * bounces and the content at its end. Movement within the slop is never a pull.
     */
    private boolean canPull(float dy) {
        if (dy > touchSlop) {
            return (bounces || refresherEnabled) && isAtStart();
        }
        return dy < -touchSlop && bounces && isAtEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a pull starts, the reference point moves to the current position, so the
                // slop distance is not added to the pull.
                if (!dragging && canPull(ev.getY() - downY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content view and sends it to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (canPull(ev.getY() - downY)) {
                        dragging = true;
                        lastY = ev.getY();
                    }
                } else {
                    // Halving gives resistance: a 40px finger movement pulls the content 20px.
                    pull((ev.getY() - lastY) / 2);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Up and cancel both settle the offset, so a cancelled gesture still animates
                    // back or opens.
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * A pull never crosses over from one edge to the other; a pull from the end needs bounces.
     */
    private void pull(float delta) {
        int offset = Math.round(pullOffset + delta);
        // The direction comes from the current offset; at zero, the sign of this move decides.
        // Example: offset 10 and delta -15 give -5, which is clamped to 0, so only a later move
        // can start an upward pull.
        boolean fromStart = pullOffset > 0 || (pullOffset == 0 && delta > 0);
        offset = fromStart ? Math.max(0, offset) : Math.min(0, offset);
        if (!fromStart && !bounces) {
            offset = 0;
        }
        setPullOffset(offset);
        // Runs on every move of a downward pull while not refreshing, even when the offset was
        // clamped.
        if (fromStart && refresherEnabled && !refreshing) {
            onRefreshPull();
        }
    }

    private void release() {
        if (refreshing) {
            // While refreshing, a release settles no further than the threshold and never below
            // zero. With threshold 135, offset 200 settles at 135 and offset 50 stays at 50.
            animateTo(Math.max(0, Math.min(pullOffset, refresherThreshold)));
        } else if (refresherEnabled && pullOffset >= refresherThreshold) {
            refreshing = true;
            animateTo(refresherThreshold);
            // Called right after the open animation starts, not when it ends.
            onRefresh();
        } else {
            springBack();
        }
    }

    private void springBack() {
        // Read before animating, because the restore hook only applies to a downward pull with the
        // refresher on.
        boolean pulled = pullOffset > 0;
        animateTo(0);
        if (pulled && refresherEnabled) {
            onRefreshRestore();
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted animation continues from where it
        // stopped.
        animator = ValueAnimator.ofInt(pullOffset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Moves every child but the fixed ones by the offset; scrolling refresher content rides just
     * above the content.
     */
    private void setPullOffset(int offset) {
        pullOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // FixedChildComponent is a ChildComponent, so this check must come first to keep fixed
            // content from moving.
            if (child instanceof FixedChildComponent) {
                continue;
            }
            // Scrolling refresher content is shifted up by its own height so its bottom edge meets
            // the content's top. Example: height 120 at offset 45 gives a translation of -75.
            child.setTranslationY(child instanceof ChildComponent ? offset - child.getHeight() : offset);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted before the children so they draw over it; a negative offset paints a band of the
        // same height at the bottom.
        if (pullOffset > 0) {
            canvas.drawRect(0, 0, getWidth(), pullOffset, refresherPaint);
        } else if (pullOffset < 0) {
            canvas.drawRect(0, getHeight() + pullOffset, getWidth(), getHeight(), refresherPaint);
        }
        super.dispatchDraw(canvas);
    }
}
