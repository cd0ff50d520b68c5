package com.dorrobex.ui.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The RecyclerView that shows the rows of a ScrollContainer.
 */
class ScrollRecyclerView extends RecyclerView {

    ScrollRecyclerView(Context context) {
        super(context);
    }

    /**
     * The list always fills its width: a parent's wrap-content probe (at most) is taken as exact,
     * since the rows measured in that pass are kept when the exact pass follows.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Only AT_MOST becomes EXACTLY, with the same size, e.g. AT_MOST 1080 becomes EXACTLY
        // 1080. EXACTLY and UNSPECIFIED pass through.
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST) {
            widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
