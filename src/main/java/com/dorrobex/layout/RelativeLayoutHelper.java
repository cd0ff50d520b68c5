/*
 * Positions a ViewGroup's children according to each child's FlexLayoutParams position type.
 * layoutChildren skips GONE children and children of any type other than 0 or 1. Type 0 shifts a
 * child from where it already sits by its offsets, and type 1 places it against the host's edges
 * using its measured size and margins. Because type 0 starts from the child's current bounds, it
 * assumes the child has already been laid out in this pass.
 */
package com.dorrobex.layout;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.FlexLayoutView.FlexLayoutParams;

class RelativeLayoutHelper {
    private final ViewGroup host;

    public RelativeLayoutHelper(ViewGroup host){
        // A null host is rejected at once, since every layout step reads children and size from
        // it.
        if(host == null) throw new IllegalArgumentException("host must be non-null");
        this.host = host;
    }

    private void layoutRelative(View child,FlexLayoutParams lp){
        int childLeft = child.getLeft();
        int childTop = child.getTop();
        int childRight = child.getRight();
        int childBottom = child.getBottom();
        int childWidth = childRight - childLeft;
        int childHeight = childBottom - childTop;

        int left = lp.getLeftOffset();
        int top = lp.getTopOffset();
        int right = lp.getRightOffset();
        int bottom = lp.getBottomOffset();
        // Left wins over right and top over bottom, and a zero offset counts as unset. Example:
        // left 10 moves the child 10 px right, while left 0 with right 5 moves it 5 px left.
        if(left != 0){
            childLeft += left;
        }else if(right != 0){
            childLeft -= right;
        }

        if(top != 0){
            childTop += top;
        }else if(bottom != 0){
            childTop -= bottom;
        }
        // Width and height are kept and only the position moves; running this twice in one pass
        // shifts the child twice.
        child.layout(childLeft,childTop,
                childLeft+childWidth,childTop+childHeight);
    }

    /**
     * Type 1: places the child against the host edges using -1 as the unset marker, unlike
     * layoutRelative which treats 0 as unset.
     */
    private void layoutAbsolute(View child,FlexLayoutParams lp){
        int childMeasuredWidth = child.getMeasuredWidth();
        // A positive lp.width larger than the measured width wins, so a child measured at 80 with
        // width 120 is placed 120 wide. The negative MATCH_PARENT and WRAP_CONTENT constants are
        // ignored.
        if(lp.width > 0 && lp.width > childMeasuredWidth) childMeasuredWidth = lp.width;
        int childMeasuredHeight = child.getMeasuredHeight();
        if(lp.height > 0 && lp.height > childMeasuredHeight)childMeasuredHeight = lp.height;

        int childLeft,childRight,childTop,childBottom;
        int w = host.getWidth(),h = host.getHeight();

        int left = lp.getLeftOffset();
        int top = lp.getTopOffset();
        int right = lp.getRightOffset();
        int bottom = lp.getBottomOffset();
        int leftMargin = lp.leftMargin;
        int topMargin = lp.topMargin;
        int rightMargin = lp.rightMargin;
        int bottomMargin = lp.bottomMargin;

        if(left != -1) {
            childLeft = left + leftMargin;
            childRight = childLeft + childMeasuredWidth;
        }else{
            // Example: host width 300, right 20, right margin 10 and width 100 give childRight 270
            // and childLeft 170.
            if(right != -1){
                childRight = w - right - rightMargin;
                childLeft = childRight - childMeasuredWidth;
            }else{
                //default left 0
                childLeft = 0 + leftMargin;
                childRight = childLeft + childMeasuredWidth;
            }
        }

        if(top != -1){
            // With top set, bottom is ignored; the vertical axis mirrors the horizontal one.
            childTop = top + topMargin;
            childBottom = childTop + childMeasuredHeight;
        }else{
            if(bottom != -1){
                childBottom = h - bottom - bottomMargin;
                childTop = childBottom - childMeasuredHeight;
            }else{
                //default top 0
                childTop = 0 + topMargin;
                childBottom = childTop + childMeasuredHeight;
            }
        }
        child.layout(childLeft,childTop,childRight,childBottom);
    }

    public void layoutChildren(int l, int t, int r, int b) {
        int count = host.getChildCount();
        View child;
        FlexLayoutParams lp;
        int layoutType;
        for (int i = 0;i < count;i++){
            child = host.getChildAt(i);
            if(child.getVisibility() == View.GONE) continue;
            // Every child must carry FlexLayoutParams, since the cast assumes it.
            lp = (FlexLayoutParams)child.getLayoutParams();
            layoutType = lp.getPositionType();
            if(-1 == layoutType){
                //ignore
            }else if(0 == layoutType){
                layoutRelative(child,lp);
            }else if (1 == layoutType ){
                layoutAbsolute(child,lp);
            }else{
                //ignore
            }
        }
    }



    /**
     * -1 marks each field as unset, matching the -1 checks in layoutAbsolute.
     */
    public static class ExtraInfo {
        private int positionType = -1,left = -1;
        private int top = -1;
        private int right = -1;
        private int bottom = -1;

        public ExtraInfo() {
        }

        public int getPositionType() {
            return positionType;
        }

        public void setPositionType(int positionType) {
            this.positionType = positionType;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }
}
