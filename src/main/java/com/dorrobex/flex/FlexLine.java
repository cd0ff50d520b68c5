package com.dorrobex.flex;

/**
 * One flex line: a run of children in display order, with its main and cross sizes and the sums
 * of the grow and shrink factors of its items.
 */
public class FlexLine {

    /**
     * Position of the first child in display order; itemCount children follow it, absolute and
     * GONE ones included (they are skipped wherever the line is walked).
     */
    int firstIndex;

    /**
     * Count of children in the line starting at firstIndex; absolute and GONE children count too.
     */
    int itemCount;

    /**
     * Sum of the items' main sizes with their main-axis margins.
     */
    int mainSize;

    /**
     * Largest cross size of the items with their cross-axis margins.
     */
    int crossSize;

    /**
     * Largest distance from the line's top to an item's baseline.
     */
    int maxBaseline;

    float totalFlexGrow;

    float totalFlexShrink;

    /**
     * Only firstIndex is set; counts, sizes and factor sums start at 0.
     */
    FlexLine(int firstIndex) {
        this.firstIndex = firstIndex;
    }
}
