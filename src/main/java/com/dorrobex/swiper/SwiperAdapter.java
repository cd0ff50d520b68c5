/*
 * Feeds pages to the swiper's pager from a script data list and keeps one PageHolder per page in
 * items. Each data change rebuilds every holder by cloning the layout's template view, notifies
 * the pager, and sets the offscreen limit wide enough to keep all pages attached. instantiateItem
 * adds a holder's view and binds the data item at that position. getItemPosition matches views by
 * identity, so views missing from a rebuilt list are reported as gone. The inner listener sends a
 * "change" event only for selections that selectItem did not request.
 */
package com.dorrobex.swiper;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.ui.event.EventParams;
import com.dorrobex.ui.scroll.CellEventListener;
import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;

import java.util.ArrayList;
import java.util.List;

public class SwiperAdapter extends PagerAdapter {


    /**
     * Null until setItems or addItems supplies a list; addItems may adopt the caller's list
     * itself, so later inserts and removals edit that same list.
     */
    private List data;
    /**
     * getCount is the size of this list, so pages added through addItem count even without data.
     */
    private List<PageHolder> items = new ArrayList<>();
    private final PageChangeListener pageChangeListener = new PageChangeListener();
    private final ComponentContext context;
    private final SwiperLayout pager;
    private boolean circular;
    private CellEventListener itemClickListener;
    /**
     * Set by selectItem before the pager moves, and updated on every page selection; SwiperLayout
     * also reads it when attached.
     */
    private int currentPosition;

    public SwiperAdapter(final ComponentContext context, final SwiperLayout pager) {
        this.context = context;
        this.pager = pager;
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private PageHolder createPageHolder(final int position, final SwiperItemView item) {
        PageHolder holder;
        if (item != null) {
            item.setFocusable(false);
            // Every page fills the pager in both directions.
            item.setLayoutParams(new FlexLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new PageHolder(position, item);
        } else {
            // With no template view, a blank page is created for the position.
            holder = new PageHolder(position, new SwiperItemView(context));
        }
        return holder;
    }

    private void bindItem(final SwiperItemView view, final int position) {
        // Without data, pages (such as those from addItem) are shown as they are, with no binding
        // and no click handler.
        if (data != null && !data.isEmpty()) {
            view.bindData(position, data.get(position));
            // The handler is installed once per view and captures the position at that moment;
            // views are rebuilt on every data change, so the captured position matches the view's
            // page.
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, null, position);
                        }
                    }
                });
            }
        }
    }

    private void refresh() {
        // Notifying first updates the page count before maxDistance reads it; the page-change
        // listener is detached while the limit changes, so any callbacks that call triggers do not
        // reach it.
        notifyDataSetChanged();
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.setOffscreenPageLimit(maxDistance());
        pager.addOnPageChangeListener(pageChangeListener);
    }

    private void createItems(int count) {
        // Built in a local list and swapped in at the end, so getItems never returns a half-filled
        // list.
        final List<PageHolder> items = new ArrayList<PageHolder>();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
        this.items = items;
    }

    private int maxDistance() {
        final int currentItem = pager.getCurrentItem();
        // Example: with 5 pages and current item 1, max(1, 5-1-1) is 3, which covers every page on
        // both sides; with no pages it is max(0, -1), which is 0.
        return Math.max(currentItem, getItems().size() - currentItem - 1);
    }

    private PageHolder createItem(final int position) {
        // Null when the layout has no template, in which case createPageHolder makes a blank page
        // instead.
        final SwiperItemView pageView = (SwiperItemView) pager.cloneTemplateView();
        return createPageHolder(position, pageView);
    }

    public List<PageHolder> getItems() {
        return items;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void removeItems(int index, int count) {
        // The check is against the page count, which follows data.size() once data is given.
        if (index < getCount()) {
            // A count of zero or less removes only the item at index; for example, with 5 pages,
            // index 3 and count 4 clear subList(3, 5), which is 2 items.
            if (count > 0) {
                // The chosen range, capped at the last page, is removed by position, so equal
                // entries elsewhere in data stay.
                data.subList(index, Math.min(index + count, getCount())).clear();
            } else {
                data.remove(index);
            }
            // Every holder is recreated, so each remaining page gets a freshly cloned view.
            createItems(data.size());
            refresh();
        }
    }

    public void addItems(int index, List components) {
        // A null or empty list changes nothing.
        if (components != null && components.size() != 0) {
            if (data == null) {
                data = components;
            } else {
                // index must lie within 0..data.size(), or List.addAll throws
                // IndexOutOfBoundsException.
                data.addAll(index, components);
            }
            createItems(data.size());
            refresh();
        }
    }

    public void setItemClickListener(CellEventListener listener) {
        this.itemClickListener = listener;
    }

    public void addItem(SwiperItemView view) {
        // A page from a markup child is appended at the current end and does not touch data.
        final PageHolder item = createPageHolder(items.size(), view);
        items.add(item);
        refresh();
    }

    public void setItems(List data) {
        // A null list keeps the current pages.
        if (data != null) {
            this.data = data;
            createItems(this.data.size());
            refresh();
        }
    }

    public void setCircular(boolean circular) {
        if (circular != this.circular) {
            this.circular = circular;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((SwiperPager) container).removeView((View) object);
    }


    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the whole test.
        return view == object;
    }

    @Override
    public int getItemPosition(final Object object) {
        // After a rebuild, old views are not found and get POSITION_NONE, which makes the pager
        // drop them.
        final List<PageHolder> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            final PageHolder item = items.get(i);
            if (item.getView() == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PageHolder item = getItems().get(position);
        final SwiperItemView view = item.getView();
        // The view is added only when the child at that index is not already this view, so a page
        // already in place is not added twice.
        if (view != null && container.getChildAt(position) != view) {
            ((SwiperPager) container).addView(view);
        }
        // Binding happens on every instantiation, so a page always shows the data item at its
        // current position.
        bindItem(view, position);
        return view;
    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Starts at 0, so a first selection of page 0 sends no event.
         */
        private int lastPosition;

        @Override
        public void onPageSelected(final int position) {
            final PageHolder item = getItems().get(position);

            final int focusedIndex = item.getPosition();
            if (focusedIndex != lastPosition) {
                // Example: selectItem(2) stores 2 before scrolling, so onPageSelected(2) matches
                // currentPosition and sends nothing; a swipe from 2 to 3 then sends "change" with
                // current 3.
                if (focusedIndex != currentPosition) {
                    EventParams params = new EventParams();
                    params.put("current", focusedIndex);
                    context.getObjectManager().getHolder(pager).dispatch("change", params);
                }
            }
            // Both are updated after every selection, whether or not an event was sent.
            lastPosition = focusedIndex;
            currentPosition = focusedIndex;
        }
    }


}
