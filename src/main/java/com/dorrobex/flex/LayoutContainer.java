package com.dorrobex.flex;

import android.view.View;

import java.util.List;

/**
 * The LayoutContainer abstracts the properties of a container which lays out its
 * child views in flex lines.
 */
interface LayoutContainer {

    /**
     * Return the flex direction of this container.
     *
     * @return the flex direction attribute
     */
    int getFlexDirection();
    int getFlexWrap();
    boolean isRtl();
    int getJustifyContent();
    int getAlignContent();
    int getAlignItems();
    int getPaddingStart();
    int getPaddingTop();
    int getPaddingEnd();
    int getPaddingRight();
    int getPaddingBottom();
    int getPaddingLeft();
    /**
     * Returns a measure spec for the main axis from the given mode, size and padding;
     * getCrossSizeSpec does the same for the cross axis.
     */
    int getSizeSpec(int mode, int size, int padding);
    int getCrossSizeSpec(int mode, int size, int padding);

    /**
     * Puts v at the given position of the display order, which getReorderedFlexItemAt uses when
     * it returns children in that order.
     */
    void setViewOrder(int position, View v);
    View getReorderedFlexItemAt(int index);
    View getFlexItemAt(int index);
    int getFlexItemCount();
    int getLargestMainSize();
    int getSumOfCrossSize();
    int getViewOrder(View view);
    void addFlexLines(List<FlexLine> flexLines);
    void addFlexLine(FlexLine line);
    int measureFlexItem(View view, int widthSpec, int heightSpec);
    List<FlexLine> getFlexLines();
    /**
     * Places the view with its top-left corner at (left, top) inside the given flex line.
     */
    void layoutChild(View view, int left, int top, FlexLine flexLine);
}
