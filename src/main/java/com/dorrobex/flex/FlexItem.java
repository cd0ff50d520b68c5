package com.dorrobex.flex;

import android.os.Parcelable;

/**
 * This interface describes the flex layout attributes of child views.
 */
interface FlexItem extends Parcelable {

    /**
     * Gets the order in which children are displayed
     * @return order attribute for the child view
     */
    int getOrder();

    /**
     * Sets the order in which children are displayed
     * @param order attribute for the child view
     */
    void setOrder(int order);

    /**
     * @return the amount to grow of this child view
     */
    float getFlexGrow();

    /**
     * @return the ratio of the size to shrink of this child view
     */
    float getFlexShrink();

    /**
     * @return the align_self attribute of this child view
     */
    int getAlignSelf();

    /**
     * Sets the align_self attribute
     * @param alignSelf align_self
     */
    void setAlignSelf(int alignSelf);

    /**
     * @return the measured height of this child view
     */
    int getMeasuredHeight();

    /**
     * @return the measured width of this child view
     */
    int getMeasuredWidth();

    /**
     * @return the margin of the top of this child view
     */
    int getMarginTop();

    /**
     * @return the margin of the left of this child view
     */
    int getMarginLeft();

    /**
     * @return size of the child view along the main axis
     */
    int getMainSize();

    /**
     * @return Minimum height of the child view
     */
    int getMinHeight();

    /**
     * @return Minimum width of the child view
     */
    int getMinWidth();

    /**
     * @return Maximum height of the child view
     */
    int getMaxHeight();

    /**
     * @return Maximum width of the child view
     */
    int getMaxWidth();

    /**
     * @return the index of the flex item in the flex container
     */
    int getIndex();

    /**
     * @return true if the size of this child view is frozen
     */
    boolean isFrozen();

    /**
     * @return true if the child view is flowed into the next line
     */
    boolean isFlowed();

    /**
     * Gets the percentage of the flex basis.
     * @return the flex basis percentage
     */
    float getFlexBasisPercent();
}
