/*
 * Feeds a RecyclerView with three bands of rows: header holders, one row per entry of the data
 * list, then footer holders, so adapter position equals header count plus data index. Header and
 * footer rows get view types that carry their position, and they reuse the single holder made in
 * addHeaderView or addFooterView. Data rows get a cell type id and a new holder whose view is the
 * ScrollContainer's template for that type, filled by ScrollItem.bindData. Every data edit
 * (insert, set, move, remove) changes the list and notifies with the header count added. Clicks on
 * data rows reach the CellEventListener with adapter positions.
 */
package com.dorrobex.ui.scroll;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.util.FontWeightUtil;
import com.dorrobex.engine.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class CellAdapter extends RecyclerView.Adapter {

    /**
     * Type id shared by every data row when no cell type key is set, and by rows with no usable
     * type value; ScrollContainer compares against it to choose its first template.
     */
    static final int cellTypeId = FontWeightUtil.idOf("cell");
    /**
     * Each header or footer keeps one holder for its whole life, and getHolderForViewType hands
     * that same instance back instead of building a new one.
     */
    private final List<CellViewHolder> headerHolders;
    private final List<CellViewHolder> footerHolders;
    private final ScrollContainer container;
    private final ComponentContext context;
    /**
     * Held by reference: setData and a first insertData adopt the caller's list, so later removals
     * and moves change that list. It stays null until then, which getDataCount reports as 0.
     */
    private List data;
    /**
     * Read at click time, so a listener set after holders exist still receives events.
     */
    private CellEventListener itemListener;

    public CellAdapter(ComponentContext componentContext, ScrollContainer container) {
        this.container = container;
        this.context = componentContext;
        headerHolders = new ArrayList<>();
        footerHolders = new ArrayList<>();
    }

    public void setDataAt(int position, Object data) {
        // position is a data index; adding the header count turns it into the adapter position,
        // e.g. 2 headers and index 3 notify row 5.
        this.data.set(position, data);
        notifyItemChanged(getHeaderCount() + position);
    }

    public void insertData(int index, List data) {
        if (null == data || data.size() == 0) {
            return;
        }
        int itemCount = data.size();
        int gravity = Gravity.NO_GRAVITY;
        int firstNew = index;
        int lastNew;
        // With no list yet, the incoming list becomes the data, everything is redrawn and no
        // scroll happens, whatever index was passed.
        if (null == this.data) {
            this.data = data;
            firstNew = -1;
            lastNew = -1;
        } else if (index <= -1) {
            // A negative index appends the new rows. The inserted range starts after the headers
            // and existing data, and the view is aligned to the bottom.
            firstNew = getHeaderCount() + getDataCount();
            gravity = Gravity.BOTTOM;
            this.data.addAll(data);
            lastNew = firstNew;
        } else {
            // An insert at an index scrolls to the row after the new ones, aligned to the top.
            // The notify start is the adapter position of index, after the header rows.
            firstNew = getHeaderCount() + index;
            // e.g. 2 headers, index 3 and 4 new rows: rows 5 to 8 are reported inserted and the
            // view scrolls to row 9 with top gravity.
            lastNew = firstNew + itemCount;
            gravity = Gravity.TOP;
            this.data.addAll(index, data);
        }
        if (firstNew != -1) {
            notifyItemRangeInserted(firstNew, itemCount);
        } else {
            notifyDataSetChanged();
        }
        if (lastNew != -1) {
            container.scrollToPositionAligned(lastNew, gravity);
        }
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private CellViewHolder getHolderForViewType(int viewType) {
        int headerCount = getHeaderCount();
        CellViewHolder holder;
        // The view type carries the adapter position. Positions below the header count index
        // headerHolders; the rest index footerHolders after subtracting header and data rows, e.g.
        // 2 headers and 10 rows make position 13 footer 1.
        int adapterPosition = ViewTypeHelper.toPosition(viewType);
        if (isHeaderPosition(adapterPosition)) {
            holder = headerHolders.get(adapterPosition);
        } else {
            holder = footerHolders.get(adapterPosition - (headerCount + getDataCount()));
        }
        return holder;
    }

    public CellViewHolder createHolder(ViewGroup parent, int viewType) {
        if (ViewTypeHelper.isHeaderOrFooterType(viewType)) {
            return getHolderForViewType(viewType);
        }
        return createNewHolder(parent, viewType);
    }

    private CellViewHolder createNewHolder(ViewGroup parent, int cellType) {
        CellViewHolder holder;
        // The container's template view for this type becomes the row itself; with no template an
        // empty ScrollItem is used.
        View cellView = container.findViewForViewType(cellType);
        if (cellView != null) {
            cellView.setFocusable(false);
            // Width fills the list; height comes from resolveHeight with no attributes, so it is
            // the template's own layout height, or wrap content if it has no layout params.
            cellView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resolveHeight(cellView, null)));
            holder = new CellViewHolder(cellView);
            bindClickListeners(holder);
        } else {
            holder = new CellViewHolder(new ScrollItem(context));
        }
        return holder;
    }

    private void bindClickListeners(final CellViewHolder holder) {
        // setOnLongClickListener also marks the view long-clickable, so both guards keep a later
        // call for the same view from adding a second listener.
        final View view = holder.itemView;
        // 一次
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemListener) {
                        // getAdapterPosition counts header rows, so listeners receive adapter
                        // positions, not data indices.
                        int position = holder.getAdapterPosition();
                        itemListener.onItemClick(view, null, position);
                    }
                }
            });
        }
        // 一次
        if (!view.isLongClickable()) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != itemListener) {
                        int position = holder.getAdapterPosition();
                        itemListener.onItemLongClick(view, position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public void bindHolderAt(CellViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // Header and footer rows show the views handed to addHeaderView or addFooterView and get
        // no data binding.
        if (ViewTypeHelper.isHeaderOrFooterType(viewType)) {
            return;
        }
        position = position - getHeaderCount();
        bindDataToHolder(holder, position);
    }

    private void bindDataToHolder(CellViewHolder holder, int position) {
        Object data = this.data.get(position);
        // Data rows cast their view to ScrollItem, so every template view must be one.
        ScrollItem scrollItem = (ScrollItem) holder.itemView;
        scrollItem.bindData(position, data);
    }

    public void recycleHolder(CellViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void removeByIndices(List indices) {
        if (indices == null) {
            return;
        }
        int size = indices.size();
        if (1 == size) {
            Object index = indices.get(0);
            if (index instanceof Integer) {
                int removeAt = (int) index;
                removeDataAt(removeAt);
                // A single removal notifies only that row, after the headers. A batch removal
                // goes from the highest index down, so that no removal shifts the indices still
                // to come, and refreshes everything.
                notifyItemRemoved(getHeaderCount() + removeAt);
            }
        } else {
            // The TreeSet also drops duplicate indices, so e.g. [1, 4, 4] removes index 4 and then
            // index 1; indices outside the list are skipped by removeDataAt.
            for (Object index : new TreeSet<Object>(indices).descendingSet()) {
                if (index instanceof Integer) {
                    removeDataAt((int) index);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeRange(int positionStart, int itemCount) {
        // A start at or past the end of the data changes nothing and sends no notify.
        if (positionStart >= getDataCount()) {
            return;
        }
        if (itemCount > 0) {
            // 指定区间
            // The end of the range is capped at the data size; only the rows in the range are
            // removed, and the notify reports the rows actually removed, after the headers.
            int end = positionStart + itemCount;
            // e.g. 10 rows, start 8, count 5: end is capped at 10, two rows are removed and the
            // notify covers 2 rows from the header count plus 8.
            if (end >= getDataCount()) {
                end = getDataCount();
            }
            data.subList(positionStart, end).clear();
            itemCount = end - positionStart;
        } else {
            // 单个
            removeDataAt(positionStart);
            itemCount = 1;
        }
        notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
    }

    private void removeDataAt(int position) {
        // Positions outside the list are skipped without an error.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
        }
    }

    public void setItemListener(CellEventListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((CellViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolderAt((CellViewHolder) holder, position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Both positions are data indices, and the insert uses the already shortened list, e.g.
        // moving 0 to 3 in [a, b, c, d] gives [b, c, d, a].
        data.add(toPosition, data.remove(fromPosition));
        notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so it changes whenever rows shift.
        return position;
    }

    public int getDataCount() {
        return data != null ? data.size() : 0;
    }

    private int resolveViewType(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return ViewTypeHelper.toViewType(position);
        }
        return resolveCellTypeId(position - getHeaderCount());
    }

    private int resolveCellTypeId(int position) {
        String cellTypeKey = container.getCellTypeKey();
        if (StringUtils.isEmpty(cellTypeKey)) {
            // cell的布局都相同
            return cellTypeId;
        }
        // 根据数据的中的类型值区分
        Object data = this.data.get(position);
        int typeId = cellTypeId;
        if (data instanceof AttrObject) {
            AttrObject object = (AttrObject) data;
            // The row's value under the key becomes an id through FontWeightUtil.idOf, the same
            // call that builds cellTypeId from "cell", so a row whose type is "cell" gets the
            // default type. Rows that are not AttrObject or have an empty value keep the default.
            String cellType = object.optString(cellTypeKey);
            if (!StringUtils.isEmpty(cellType)) {
                typeId = FontWeightUtil.idOf(cellType);
            }
        }
        return typeId;
    }

    public int getHeaderCount() {
        return headerHolders.size();
    }

    public int getFooterCount() {
        return footerHolders.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        // Any position at or past headers plus data counts as a footer, including positions beyond
        // getItemCount.
        return position >= getHeaderCount() + getDataCount();
    }

    private int resolveHeight(View view, AttrObject object) {
        Integer height = null;
        if (null != object) {
            // Only a positive height attribute is used, converted with context.toPixels; zero,
            // negative or absent falls back to the view's layout height, then to WRAP_CONTENT.
            height = object.optInteger("height");
        }
        int resolvedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (null == height || height <= 0) {
            if (view.getLayoutParams() != null) {
                resolvedHeight = view.getLayoutParams().height;
            }
        } else {
            resolvedHeight = (int) context.toPixels(height);
        }
        return resolvedHeight;
    }

    public void addFooterView(FooterView footerView) {
        footerView.setFocusable(false);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resolveHeight(footerView, null)));
        // Footers are appended, so they show in the order added, after all data rows; headers are
        // likewise ordered before the data.
        footerHolders.add(new CellViewHolder(footerView));
    }

    public void addHeaderView(HeaderView headerView) {
        headerView.setFocusable(false);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resolveHeight(headerView, null)));
        headerHolders.add(new CellViewHolder(headerView));
    }

}
