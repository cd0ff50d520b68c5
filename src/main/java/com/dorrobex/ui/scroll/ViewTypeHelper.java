package com.dorrobex.ui.scroll;

/**
 * Encodes header and footer adapter positions as view types. Cell view types come from
 * FontWeightUtil.idOf and are never negative, so headers and footers take negative types; -1 is
 * RecyclerView.INVALID_TYPE, so the encoding starts at -2.
 */
final class ViewTypeHelper {

    private static final int FIRST_TYPE = -2;

    private ViewTypeHelper() {
    }

    static int toViewType(int adapterPosition) {
        // Position 0 becomes -2, position 3 becomes -5; toPosition undoes this.
        return FIRST_TYPE - adapterPosition;
    }

    static int toPosition(int viewType) {
        return FIRST_TYPE - viewType;
    }

    static boolean isHeaderOrFooterType(int viewType) {
        // Excludes -1 and every cell type, which is never negative.
        return viewType <= FIRST_TYPE;
    }
}
