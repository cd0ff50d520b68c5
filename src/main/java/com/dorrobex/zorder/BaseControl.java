/*
 * Draws children in ascending zIndex order once any child has been added with a non-zero zIndex,
 * on top of the FlexLayoutView layout. After each measure the children are listed, each gets its
 * index as drawingOrder, and the list is stably sorted by zIndex. getChildDrawingOrder then maps
 * each drawing position to a child index. Added children also receive a generated id when they
 * have none, and take on the container's disabled state.
 */
package com.dorrobex.zorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.layout.FlexLayoutView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseControl extends FlexLayoutView {

    /**
     * Set in addView; nothing in this class turns it off again.
     */
    private boolean zOrderEnabled;

    private List<View> drawOrderedChildren;

    public BaseControl(Context context) {
        super(context);

        init();
    }

    public BaseControl(ComponentContext scope) {
        super(scope);

        init();
    }

    private void init(){
        this.setFocusableInTouchMode(false);

        // Makes ViewGroup ask getChildDrawingOrder for the order in which children are drawn.
        setChildrenDrawingOrderEnabled(true);
    }

    private void sortChildrenByZOrder(){
        if(!zOrderEnabled) return;

        if (drawOrderedChildren == null) {
            drawOrderedChildren = new ArrayList<>();
        } else {
            drawOrderedChildren.clear();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FlexLayoutParams lp = (FlexLayoutParams) child.getLayoutParams();
            lp.drawingOrder = i;
            drawOrderedChildren.add(child);
        }
        // Collections.sort is stable, so equal zIndex values keep their child order; for zIndex
        // values 0, 2, 1, the list becomes children 0, 2, 1.
        Collections.sort(drawOrderedChildren, comparator);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(child.getId() == View.NO_ID)
            child.setId(View.generateViewId());

        super.addView(child, index, params);

        // A disabled container disables an enabled child, and a child added disabled stays
        // disabled.
        if (child.isEnabled())
            child.setEnabled(isEnabled());
       
        // The params passed in are cast directly, so they must be FlexLayoutParams.
        if(((FlexLayoutParams)params).zIndex != 0)
            zOrderEnabled = true;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // The list is filled in onMeasure; after a child was added or removed since (e.g. for a
        // touch dispatched before the next measure) its size is off, and it is rebuilt here.
        if (zOrderEnabled && (drawOrderedChildren == null || drawOrderedChildren.size() != childCount))
            sortChildrenByZOrder();
        // Returns the child index to draw at position index; in the 0, 2, 1 example, position 1
        // draws child 2 and position 2 draws child 1.
        return zOrderEnabled ? ((FlexLayoutParams) drawOrderedChildren.get(index).getLayoutParams()).drawingOrder : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        sortChildrenByZOrder();
    }

    @Override
    public String toString() {
        return "[view]@" + this.hashCode();
    }

    private static final ZOrderComparator comparator = new ZOrderComparator();

    static class ZOrderComparator implements Comparator {
        public int compareZOrder(View a, View b) {
            final FlexLayoutParams al = (FlexLayoutParams) a.getLayoutParams();
            final FlexLayoutParams bl = (FlexLayoutParams) b.getLayoutParams();
            // Sorts by ascending zIndex, so a lower value is drawn first and lies beneath.
            return al.zIndex - bl.zIndex;
        }

        @Override
        public int compare(Object a, Object b) {
            return compareZOrder((View)a, (View)b);
        }
    }
}
