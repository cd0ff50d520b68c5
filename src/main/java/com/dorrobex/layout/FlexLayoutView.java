/*
 * Extends FlexLayout with percent sizing and extra positioning for its children. Each child
 * carries FlexLayoutParams, which hold a PercentLayoutInfo for FlexLayoutHelper, a lazily created
 * RelativeLayoutHelper.ExtraInfo with position type and offsets, and zIndex and drawingOrder
 * fields. onMeasure applies percent values, lets FlexLayout measure, and measures again if a child
 * needs it. onLayout lets FlexLayout place the children, restores the original params and then
 * hands the host bounds to the RelativeLayoutHelper. Layout params of any other type are converted
 * to FlexLayoutParams through generateLayoutParams.
 */
package com.dorrobex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.flex.FlexLayout;
import com.dorrobex.engine.ComponentContext;

public class FlexLayoutView extends FlexLayout {
    /**
     * Both helpers keep a reference to this view and walk its children; their per-child state
     * lives in the children's layout params.
     */
    private final FlexLayoutHelper percentHelper = new FlexLayoutHelper(this);

    private final RelativeLayoutHelper positionHelper = new RelativeLayoutHelper(this);

    /**
     * Stays null when the view is built from a Context alone.
     */
    private ComponentContext scope;

    public FlexLayoutView(Context context) {
        super(context);

        init();
    }

    public FlexLayoutView(ComponentContext scope) {
        // Delegating first runs init, so the flex defaults are set before scope is stored.
        this(scope.getContext());

        this.scope = scope;
    }

    public static FlexLayoutHelper.PercentLayoutInfo getPercentInfo(FlexLayoutParams params) {
        return FlexLayoutHelper.getOrCreateInfo(params);
    }

    private void init(){
        // default flex container settings
        setFlexDirection(2);
        setFlexWrap(0);
        setAlignContent(5);
        setAlignItems(4);
        setJustifyContent(0);
    }

    public static FlexLayoutParams ensureLayoutParams(View child){
        // The child's params must be FlexLayoutParams or null; null is replaced by new
        // WRAP_CONTENT params, which are also set on the child.
        FlexLayoutParams lp = (FlexLayoutParams) child.getLayoutParams();
        if(lp == null) {
            lp = createLayoutParams(child);
            child.setLayoutParams(lp);
        }
        return lp;
    }

    public static FlexLayoutParams createLayoutParams(View child){
        // The child is not consulted; every new params object starts as WRAP_CONTENT in both
        // directions with no percent info.
        return new FlexLayoutParams(FlexLayoutParams.WRAP_CONTENT, FlexLayoutParams.WRAP_CONTENT);
    }

    @Override
    public FlexLayout.ExtendedLayoutParams inflateLayoutParams(AttributeSet attrs) {
        return createFromAttributes(attrs);
    }

    public FlexLayoutParams createFromAttributes(AttributeSet attrs) {
        return new FlexLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // ViewGroup converts any params that fail this test through generateLayoutParams, which
        // leads to createFromParams.
        return p instanceof FlexLayoutParams;
    }

    public ComponentContext getScope() {
        return scope;
    }

    public FlexLayoutParams createFromParams(ViewGroup.LayoutParams p) {
        // The most specific copy constructor is chosen; only the FlexLayoutParams copy carries
        // over percentInfo and extraInfo.
        if (p instanceof FlexLayoutParams) {
            return new FlexLayoutParams((FlexLayoutParams) p);
        } else if (p instanceof ViewGroup.MarginLayoutParams) {
            return new FlexLayoutParams((ViewGroup.MarginLayoutParams) p);
        } else {
            return new FlexLayoutParams(p);
        }
    }

    public FlexLayoutParams newDefaultParams() {
        return createLayoutParams(this);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createFromParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restores after FlexLayout has placed the children, so the app's own values are back in
        // the params before positionHelper runs and before the next measure saves them again.
        percentHelper.restoreOriginalParams();
        positionHelper.layoutChildren(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // percent sizes are applied before measuring; a second pass runs when a child needs it
        percentHelper.applyPercentSizes(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The second pass runs only when needsRemeasure switched a child measured too small to
        // WRAP_CONTENT.
        if (percentHelper.needsRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public static class FlexLayoutParams extends FlexLayout.ExtendedLayoutParams implements FlexLayoutHelper.PercentInfoProvider {

        private FlexLayoutHelper.PercentLayoutInfo percentInfo;

        public FlexLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // A null result leaves the params without percent info until getOrCreateInfo attaches
            // one.
            this.percentInfo = FlexLayoutHelper.parseAttributes(c, attrs);
        }

        public FlexLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlexLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public FlexLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public FlexLayoutParams(FlexLayoutParams source) {
            super(source);

            // Source and copy share the same info objects, so a change made through either one
            // applies to both.
            this.percentInfo = source.percentInfo;
            this.extraInfo = source.extraInfo;
        }

        @Override
        public FlexLayoutHelper.PercentLayoutInfo getPercentInfo() {
            return percentInfo;
        }

        public void setPercentInfo(FlexLayoutHelper.PercentLayoutInfo percentInfo) {
            this.percentInfo = percentInfo;
        }

        /**
         * Drops a percent width, so a width set next is not replaced by it on the next measure.
         */
        public void clearWidthPercent() {
            if (percentInfo != null) {
                percentInfo.widthPercent = -1f;
            }
        }

        public void clearHeightPercent() {
            // Same as clearWidthPercent, for the height.
            if (percentInfo != null) {
                percentInfo.heightPercent = -1f;
            }
        }

        //region
        private RelativeLayoutHelper.ExtraInfo extraInfo;

        public RelativeLayoutHelper.ExtraInfo getExtraInfo() {
            // Created on first access, so the position getters and setters never see null.
            if(this.extraInfo == null)
                this.extraInfo = new RelativeLayoutHelper.ExtraInfo();
            return extraInfo;
        }

        /**
         * Read by BaseControl to sort children for drawing.
         */
        public int zIndex = 0;

        /**
         * Written by BaseControl with the child's index before sorting.
         */
        public int drawingOrder = 0;

        public final void setZIndex(int zIndex){
            // Changing zIndex here does not itself turn on z ordering in BaseControl, which checks
            // zIndex only when a child is added.
            this.zIndex = zIndex;
        }

        /**
         * Position type 1 makes the child absolute; any other value clears it.
         */
        public final void setPositionType(int positionType){
            getExtraInfo().setPositionType(positionType);
            if(positionType == 1)
                setAbsolute(true);
            else
                setAbsolute(false);
        }

        public final int getPositionType(){
            return getExtraInfo().getPositionType();
        }

        public final void setLeftOffset(int left){
            getExtraInfo().setLeft(left);
        }

        public final int getLeftOffset(){
            return getExtraInfo().getLeft();
        }

        public final void setTopOffset(int top){
            getExtraInfo().setTop(top);
        }

        public final int getTopOffset(){
            return getExtraInfo().getTop();
        }

        public final void setRightOffset(int right){
            getExtraInfo().setRight(right);
        }

        public final int getRightOffset(){
            return getExtraInfo().getRight();
        }

        public final void setBottomOffset(int bottom){
            getExtraInfo().setBottom(bottom);
        }

        public final int getBottomOffset(){
            return getExtraInfo().getBottom();
        }
        //endregion

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // Missing width or height attributes become 0 here instead of raising an error.
            FlexLayoutHelper.applyDimensions(this,
                    a, widthAttr, heightAttr);
        }

        @Override
        public String toString() {
            return "["
                    + String.format("width=%d, height=%d, zindex=%d, drawingOrder=%d)", this.width, this.height, this.zIndex, this.drawingOrder)
                    + "]";
        }
    }
}
