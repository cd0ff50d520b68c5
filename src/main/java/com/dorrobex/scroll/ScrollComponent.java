/*
 * A scroll container that runs horizontally or vertically by swapping its inner scroll view while
 * keeping one content BaseControl. Children added to it land in that content, with their flex
 * layout params adjusted to the current axis, and removals go to the content too. Changing
 * orientation removes the old scroll view, builds the other kind, copies over the listener and
 * touch setting, and moves the content across. Scroll targets set while detached wait in a
 * PendingScrollState and are replayed after attach. Refresh hooks from the base class go to an
 * optional RefresherController.
 */
package com.dorrobex.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.zorder.BaseControl;
import com.dorrobex.layout.FlexLayoutHelper;
import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;
import com.dorrobex.core.view.widget.refresh.ChildComponent;
import com.dorrobex.core.view.widget.refresh.FixedChildComponent;
import com.dorrobex.core.view.widget.refresh.ScrollBaseView;

public class ScrollComponent extends ScrollBaseView {

    private ScrollAttributeHandler attributeHandler;

    // 0: horizontal (row), 2: vertical (column)
    private int orientation = 2;

    /**
     * Both default to 50 dp in px and are pushed to the scroll listener whenever the listener or
     * either threshold changes.
     */
    private int upperThreshold;
    private int lowerThreshold;

    /**
     * isBounces reads this to choose animated scroll moves, and it is passed to the scroll view as
     * its over-scroll setting.
     */
    private boolean bounces;
    /**
     * Kept here so that a rebuilt scroll view gets the same touch setting.
     */
    private boolean touchEnabled = true;

    private ScrollControl scrollView;
    private BaseControl content;

    private RefresherController refresher;
    private ScrollEventHelper scrollListener;

    private PendingScrollState pendingScroll;

    public ScrollComponent(ScrollAttributeHandler attributeHandler) {
        super(attributeHandler.getScope());

        this.attributeHandler = attributeHandler;
        this.upperThreshold = DensityUtils.dpToPx(50);
        this.lowerThreshold = DensityUtils.dpToPx(50);
        this.bounces = false;

        // initViews runs after the fields are set. orientation already holds 2, so a later
        // setOrientation(2) does not rebuild.
        initViews(attributeHandler.getScope());
    }

    private static void applyLayoutParams(View view, int orientation) {
        // Children must carry FlexLayoutParams or the cast fails; views without params are left as
        // they are.
        FlexLayoutParams params = (FlexLayoutParams) view.getLayoutParams();

        if (params != null) {
            // A MATCH_PARENT side whose percent is unset (negative) gets a percent of 1.
            if (params.width == LayoutParams.MATCH_PARENT && FlexLayoutHelper.getOrCreateInfo(params).widthPercent < 0) {
                FlexLayoutHelper.getOrCreateInfo(params).widthPercent = 1;
            }
            if (params.height == LayoutParams.MATCH_PARENT && FlexLayoutHelper.getOrCreateInfo(params).heightPercent < 0) {
                FlexLayoutHelper.getOrCreateInfo(params).heightPercent = 1;
            }

            // On the main axis, MATCH_PARENT becomes flex-grow 1; e.g. in horizontal mode a
            // MATCH_PARENT width grows, while a MATCH_PARENT height does not.
            int mainAxisSize = (orientation == 0) ? params.width : params.height;
            if (mainAxisSize == LayoutParams.MATCH_PARENT) {
                params.setFlexGrow(1f);
            }

            if (orientation == 0) {
                // Shrink 0 keeps row children at their own width instead of squeezing them into
                // the viewport.
                params.setFlexShrink(0f);
            }
        }
    }

    private void initViews(ComponentContext context) {
        this.content = new BaseControl(context);
        // Both objects must exist before switchToVertical, which detaches and reparents the
        // content.
        this.pendingScroll = new PendingScrollState();

        switchToVertical();
    }

    private static void applyFlexToChildren(BaseControl container, int orientation) {
        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            applyLayoutParams(container.getChildAt(i), orientation);
        }
    }

    private void addChild(ChildComponent child) {
        // applyBounces belongs to the base class and is called with true for each such child.
        applyBounces(true);

        // type 0 marks a fixed child
        if (child.getChildType() == 0) {
            addFixedChild((FixedChildComponent) child);
        } else {
            addScrollableChild(child);
        }
    }

    private BaseControl detachContent() {
        // A view that has a parent cannot be added elsewhere, so the content is removed from the
        // old scroll view first.
        ViewGroup currParent = (ViewGroup) content.getParent();
        if (currParent != null) {
            currParent.removeView(content);
        }

        return content;
    }

    /**
     * The listener and the touch setting are copied onto the new view, so they survive the swap.
     */
    private void switchToHorizontal() {
        if (scrollView != null) {
            // super.removeView targets this component's own children; this class's removeView
            // would search the content instead.
            super.removeView((View) scrollView);
        }

        scrollView = new HorizontalScrollControl(getContext());
        scrollView.setScrollListener(scrollListener);
        scrollView.setTouchEnabled(touchEnabled);

        BaseControl container = detachContent();
        container.setFlexDirection(0);
        // No wrapping, so the children stay on one row.
        container.setFlexWrap(0);

        applyFlexToChildren(container, 0);

        scrollView.setContent(container);
        // super.addView adds the scroll view as this component's direct child, not into the
        // content.
        super.addView((View) scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void switchToVertical() {
        if (scrollView != null) {
            super.removeView((View) scrollView);
        }

        scrollView = new ScrollContainer(getContext());
        scrollView.setScrollListener(scrollListener);
        scrollView.setTouchEnabled(touchEnabled);

        BaseControl container = detachContent();
        container.setFlexDirection(2);

        applyFlexToChildren(container, 2);

        scrollView.setContent(container);
        super.addView((View) scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void restorePendingScroll() {
        // Replay runs in a posted task after attach, in a fixed order: scroll-into-view, then top,
        // then left. Each value is cleared after use, so a later attach does not repeat it.
        if (!pendingScroll.isEmpty()) {
            post(new Runnable() {

                @Override
                public void run() {
                    if (pendingScroll.hasScrollIntoView()) {
                        attributeHandler.scrollToView(ScrollComponent.this, pendingScroll.scrollIntoView, isBounces());
                        pendingScroll.setScrollIntoView(null);
                    }

                    if (pendingScroll.hasScrollTop()) {
                        ScrollAttributeHandler.scrollToVertical(ScrollComponent.this, pendingScroll.scrollTop);
                        pendingScroll.setScrollTop(Integer.MAX_VALUE);
                    }

                    if (pendingScroll.hasScrollLeft()) {
                        ScrollAttributeHandler.scrollToHorizontal(ScrollComponent.this, pendingScroll.scrollLeft);
                        pendingScroll.setScrollLeft(Integer.MAX_VALUE);
                    }
                }

            });
        }
    }

    public void setOrientation(int orientation) {
        // The same orientation causes no rebuild. Any value other than 0 builds the vertical view,
        // so 1 after 2 still rebuilds it.
        if (orientation == this.orientation) {
            return;
        }

        this.orientation = orientation;
        if (orientation == 0) {
            switchToHorizontal();
        } else {
            switchToVertical();
        }
    }

    public final void scrollSmoothlyTo(int x, int y) {
        scrollView.smoothScrollTo(x, y);
    }

    public void setRefresher(RefresherController refresher) {
        this.refresher = refresher;
    }

    public void setScrollListener(ScrollEventHelper scrollListener) {
        this.scrollListener = scrollListener;
        // Also stored here, so a later orientation switch hands the same listener to the new
        // scroll view. The current thresholds are pushed so a new listener starts in step.
        scrollView.setScrollListener(scrollListener);

        if (scrollListener != null) {
            scrollListener.setUpperThreshold(upperThreshold);
            scrollListener.setLowerThreshold(lowerThreshold);
        }
    }

    /**
     * Only recorded here; it takes effect on the next attach.
     */
    public void scrollIntoView(String id) {
        pendingScroll.setScrollIntoView(id);
    }

    public void setSmoothScrolling(boolean enabled) {
        scrollView.setSmoothScrollingEnabled(enabled);
    }

    public boolean isHorizontal() {
        return orientation == 0;
    }

    @Override
    public void addView(View child, int index) {
        // The index is not used: plain children are appended to the content, while ChildComponents
        // go through addChild.
        if (child instanceof ChildComponent) {
            addChild((ChildComponent) child);
        } else {
            applyLayoutParams(child, orientation);
            content.addView(child);
        }
    }

    public ScrollEventHelper getScrollListener() {
        return scrollListener;
    }

    public void setUpperThreshold(int threshold) {
        this.upperThreshold = threshold;
        if (scrollListener != null) {
            scrollListener.setUpperThreshold(this.upperThreshold);
        }
    }

    public final void scrollToOffset(int x, int y) {
        // An immediate move through the scroll view's scrollTo. On the horizontal view this marks
        // the change as coming from code, so the listener is not told.
        scrollView.scrollTo(x, y);
    }

    public void setBounces(boolean enabled) {
        this.bounces = enabled;
        scrollView.setOverScrollEnabled(enabled);
    }

    public RefresherController getRefresher() {
        return refresher;
    }

    public void setLowerThreshold(int threshold) {
        this.lowerThreshold = threshold;
        if (scrollListener != null) {
            scrollListener.setLowerThreshold(this.lowerThreshold);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        scrollView.setTouchEnabled(touchEnabled);
    }

    public int getContentEnd() {
        return scrollView.getContentEnd();
    }

    public void scrollToEdge(int direction) {
        scrollView.scrollToEdge(direction);
    }

    public void setRefresherEnabled(boolean enabled) {
        applyRefresherEnabled(enabled);
    }

    public int getScrollOffsetY() {
        // The inner scroll view's offset, not this component's.
        return ((View) scrollView).getScrollY();
    }

    public int getViewportLength() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    public void setRefresherThreshold(int threshold) {
        applyRefresherThreshold(threshold);
    }

    public void setRefresherTriggered(boolean triggered) {
        applyRefresherTriggered(triggered);
    }

    /**
     * Vertical: the content's bottom edge is the scroll height.
     */
    public int getScrollHeight() {
        return isHorizontal() ? getHeight() : getContentEnd();
    }

    public int getScrollWidth() {
        // In horizontal mode the content's right edge is the scroll width; in vertical mode it is
        // this view's width.
        return isHorizontal() ? getContentEnd() : getWidth();
    }

    public boolean isBounces() {
        return bounces;
    }

    public void setRefresherBackground(int color) {
        applyRefresherBackground(color);
    }

    public void setScrollTop(int scrollTop) {
        pendingScroll.setScrollTop(scrollTop);
    }

    public void setScrollLeft(int scrollLeft) {
        pendingScroll.setScrollLeft(scrollLeft);
    }

    @Override
    protected boolean isAtStart() {
        // Offset 0 means the start, whichever axis the current view scrolls.
        return (scrollView.getScrollOffset() == 0);
    }

    @Override
    protected boolean isAtEnd() {
        // 1 asks about the forward direction; no further room there means the end.
        return !scrollView.canScrollBy(1);
    }

    @Override
    protected void onRefresh() {
        // Refresh hooks are dropped when no controller is set.
        if (refresher != null) {
            refresher.fireRefresh();
        }
    }

    @Override
    protected void onRefreshPull() {
        if (refresher != null) {
            refresher.onPullProgress();
        }
    }

    @Override
    protected void onRefreshRestore() {
        if (refresher != null) {
            refresher.fireRestore();
        }
    }

    @Override
    protected void onRefreshFinish() {
        if (refresher != null) {
            refresher.onRefreshFinished();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Pending scroll targets need the view to be attached before they can run.
        restorePendingScroll();
    }

    @Override
    public void removeView(View view) {
        // Removal goes to the content, which is the parent of added children.
        content.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The index counts the content's children, not this component's.
        removeView(content.getChildAt(index));
    }

}
