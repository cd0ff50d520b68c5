/*
 * Builds its RecyclerView, layout manager and CellAdapter in the constructor, then routes children
 * passed to addView by kind. ScrollItem children are kept only as cell templates that CellAdapter
 * fetches through findViewForViewType; headers and footers go into the adapter; ChildComponents
 * are placed as fixed or scrolling children; anything else is added to the frame directly.
 * Pull-to-refresh callbacks from ScrollBaseView are passed on to an optional RefresherController,
 * and the refresher setters forward to the base view. Scroll requests end in the RecyclerView or
 * its layout manager, with adapter positions that include header rows.
 */
package com.dorrobex.ui.scroll;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.core.view.widget.refresh.ChildComponent;
import com.dorrobex.core.view.widget.refresh.FixedChildComponent;
import com.dorrobex.core.view.widget.refresh.ScrollBaseView;
import com.dorrobex.scroll.RefresherController;
import com.dorrobex.engine.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list view: a RecyclerView of cells between header and footer rows, inside a pull-to-refresh
 * container.
 */

public class ScrollContainer extends ScrollBaseView {

    /**
     * 5 dp in pixels, fixed at class load: the margin for top and bottom alignment, and eight of
     * them (40 dp) estimate the height of a row that is not laid out.
     */
    static final int edgeSpacing = DensityUtils.dpToPx(5);
    final ComponentContext componentContext;
    private RecyclerView recyclerView;
    /**
     * setLayoutManager stores a LinearScrollLayoutManager here, which therefore extends
     * GridLayoutManager; its span count is the column count.
     */
    private GridLayoutManager layoutManager;
    private RefresherController refresher;
    /**
     * Cell templates in the order they were added; the first one is the default.
     */
    private List<ScrollItem> items = new ArrayList<>();
    private String cellTypeKey;
    private ScrollEventListener scrollListener;
    private boolean scrollWithAnimation = false;

    public ScrollContainer(ComponentContext context) {
        super(context);
        componentContext = context;
        initRecyclerView(context);
    }

    public final int getColumnCount() {
        return getLayoutManager().getSpanCount(); // 列ROW数量
    }

    public final int getFirstVisibleIndex() {
        // Adapter positions with headers included; RecyclerView.NO_POSITION (-1) when nothing is
        // visible.
        return getLayoutManager().findFirstVisibleItemPosition();
    }

    public final int getLastVisibleIndex() {
        return getLayoutManager().findLastVisibleItemPosition();
    }

    protected View findViewForViewType(int viewType) {
        ScrollItem scrollItem = findItemForViewType(viewType);
        if (scrollItem != null) {
            return scrollItem.getCellView();
        }
        return null;
    }

    public void scrollToChildAt(int x, int y, boolean applyAnimation) {
        // x and y are in the RecyclerView's coordinates; a point over no child does nothing.
        View child = recyclerView.findChildViewUnder(x, y);
        if (child != null) {
            int position = layoutManager.getPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                scrollToPositionSmooth(position, applyAnimation);
            }
        }
    }

    public void scrollToStart(boolean applyAnimation) {
        scrollToPositionSmooth(0, applyAnimation);
    }

    public void scrollToEnd(boolean applyAnimation) {
        // getItemCount includes footers, so with footers present this targets the last footer.
        int position = getItemCount() - 1;
        scrollToPositionSmooth(position, applyAnimation);
    }

    private int getCellHeight(int position) {
        // Only laid-out rows have a view; others use the 40 dp estimate.
        View view = layoutManager.findViewByPosition(position);
        int height;
        if (view != null) {
            height = view.getHeight();
        } else {
            height = edgeSpacing * 8;
        }
        return height;
    }

    public void scrollToPositionAligned(int position, int gravity) {
        // No gravity means no alignment was requested, so this falls back to a plain scroll to the
        // position.
        if (gravity == Gravity.NO_GRAVITY) {
            scrollToPositionSmooth(position, true);
            return;
        }
        // e.g. container 1000 px, row 200 px, edgeSpacing 15 px: TOP gives 15, CENTER 400 and
        // BOTTOM 785.
        int offset = 0;
        switch (gravity) {
            case Gravity.TOP:
                offset = edgeSpacing;
                break;
            case Gravity.CENTER:
                offset = (getHeight() - getCellHeight(position)) / 2;
                break;
            case Gravity.BOTTOM:
                offset = getHeight() - getCellHeight(position) - edgeSpacing;
                break;
            default:
                break;
        }
        // A row too tall for the space gives zero or less; Integer.MIN_VALUE is
        // LinearLayoutManager's INVALID_OFFSET, which the layout manager treats as no offset
        // given.
        if (offset <= 0) {
            offset = Integer.MIN_VALUE;
        }
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private void initRecyclerView(ComponentContext componentContext) {
        // 禁用自身触摸事件
        setEnabled(false);
        // Created before setLayoutManager and setAdapter, which both use it; the addView below
        // falls through to the frame because a RecyclerView matches none of the routed types.
        recyclerView = new ScrollRecyclerView(getContext());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);
        addView(recyclerView);
        setLayoutManager(new LinearScrollLayoutManager(getContext()));
        setAdapter(new CellAdapter(componentContext, this));
    }

    public RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            throw new IllegalArgumentException("mRecyclerView");
        }
        return recyclerView;
    }

    public GridLayoutManager getLayoutManager() {
        if (layoutManager == null) {
            throw new IllegalArgumentException("mLayoutManager");
        }
        return layoutManager;
    }

    public void setLayoutManager(LinearScrollLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setRefreshBackground(int refreshBackground) {
        applyRefresherBackground(refreshBackground);
    }

    public void scrollToPositionSmooth(int position, boolean smooth) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Sets the pull-to-refresh threshold in pixels. ScrollComponent passes "refresher-threshold"
     * through here.
     */
    public void setRefresherThreshold(int threshold) {
        applyRefresherThreshold(threshold);
    }

    public void setRefreshEnabled(boolean enable) {
        applyRefresherEnabled(enable);
    }

    public void setScrollEnabled(boolean enabled) {
    }

    public void setUpperThreshold(int threshold) {
    }

    public void setLowerThreshold(int threshold) {
    }

    public int getItemCount() {
        return recyclerView.getAdapter().getItemCount();
    }

    public void setRefreshing(boolean refreshing) {
        applyRefresherTriggered(refreshing);
    }

    public String getCellTypeKey() {
        return cellTypeKey;
    }

    public void setCellTypeKey(String cellTypeKey) {
        this.cellTypeKey = cellTypeKey;
    }

    public ScrollEventListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollEventListener scrollListener) {
        // Only one scroll listener is registered at a time; passing null just removes the current
        // one.
        if (this.scrollListener != null) {
            recyclerView.removeOnScrollListener(this.scrollListener);
        }
        this.scrollListener = scrollListener;
        if (this.scrollListener != null) {
            recyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    public RefresherController getRefresherController() {
        return refresher;
    }

    public void setRefresherController(RefresherController refresher) {
        this.refresher = refresher;
    }

    public void setScrollWithAnimation(boolean scrollWithAnimation) {
        this.scrollWithAnimation = scrollWithAnimation;
    }

    public boolean isScrollWithAnimation() {
        return scrollWithAnimation;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (null != params) {
            // Width is forced to MATCH_PARENT on any params set here; height is kept.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.setLayoutParams(params);
    }

    @Override
    protected boolean isAtStart() {
        // At start means the list cannot move further up, either because it is at the top or
        // because it is too short to scroll.
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    protected boolean isAtEnd() {
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    protected void onRefresh() {
        // Each refresh callback does nothing when no controller is set.
        if (null != refresher) {
            refresher.fireRefresh();
        }
    }

    @Override
    protected void onRefreshPull() {
        if (null != refresher) {
            refresher.onPullProgress();
        }
    }

    @Override
    protected void onRefreshRestore() {
        if (null != refresher) {
            refresher.fireRestore();
        }
    }

    @Override
    protected void onRefreshFinish() {
        if (null != refresher) {
            refresher.onRefreshFinished();
        }
    }

    public final CellAdapter getAdapter() {
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        // Returns null for any other adapter; setCellListener and the header and footer routing
        // need the CellAdapter that initRecyclerView installs.
        if (!(adapter instanceof CellAdapter)) {
            return null;
        }
        return (CellAdapter) adapter;
    }

    public final void setAdapter(CellAdapter adapter) {
        getRecyclerView().setAdapter(adapter);
    }

    public void setCellListener(CellEventListener listener) {
        getAdapter().setItemListener(listener);
    }

    @Override
    public void addView(View view) {
        // ScrollItem children are kept as templates and are not attached to this layout.
        if (view instanceof ScrollItem) {
            addItem((ScrollItem) view);
        } else if (view instanceof HeaderView) {
            addHeaderView((HeaderView) view);
        } else if (view instanceof FooterView) {
            addFooterView((FooterView) view);
        } else if (view instanceof ChildComponent) {
            addChildView((ChildComponent) view);
        } else {
            super.addView(view);
        }
    }

    private void addItem(ScrollItem item) {
        items.add(item);
    }

    private void addHeaderView(HeaderView header) {
        getAdapter().addHeaderView(header);
    }

    private void addFooterView(FooterView footer) {
        getAdapter().addFooterView(footer);
    }

    private void addChildView(ChildComponent child) {
        // Any ChildComponent turns bounces on; child type 0 must be a FixedChildComponent, since
        // it is cast without a check.
        applyBounces(true);
        int positionType = child.getChildType();
        if (positionType == 0) {
            FixedChildComponent fixedChild = (FixedChildComponent) child;
            addFixedChild(fixedChild);
        } else {
            addScrollableChild(child);
        }
    }

    private void refreshFirstHeader() {
        CellAdapter adapter = getAdapter();
        if (adapter.getHeaderCount() > 0) {
            adapter.notifyItemChanged(0);
        }
    }

    private ScrollItem findItemForViewType(int viewType) {
        // With no templates CellAdapter gets null and builds an empty ScrollItem row.
        if (items.isEmpty()) {
            return null;
        }
        // The default type id or a single template picks the first template; otherwise the first
        // template whose matchesViewType accepts the type wins, and with no match the first is
        // used again.
        if (CellAdapter.cellTypeId == viewType || 1 == items.size()) {
            return items.get(0);
        }
        for (ScrollItem item : items) {
            if (item.matchesViewType(viewType)) {
                return item;
            }
        }
        return items.get(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 80 ms after attachment, row 0 is marked changed when at least one header exists, and row
        // 0 is then the first header.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFirstHeader();
            }
        }, 80);
    }

}
