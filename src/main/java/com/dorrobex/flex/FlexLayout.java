/*
 * Measures the children in display order (sorted by their order param), breaks the in-flow ones
 * into flex lines, grows or shrinks each line's items to the container's main size, sizes the
 * lines on the cross axis and stretches items, then positions them in onLayout. Axis-neutral names
 * are used throughout: main is the width for rows and the height for columns, and cross is the
 * other axis. Per-child measure state lives in ExtendedLayoutParams and the lines live in
 * flexLines, and each onMeasure rebuilds both, so onLayout and the getters that read them must run
 * after a measure.
 */
package com.dorrobex.flex;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewGroup that lays out its children with flexbox rules.
 * Codes: direction 0 row, 1 row-reverse, 2 column, 3 column-reverse; wrap 0 nowrap, 1 wrap,
 * 2 wrap-reverse; justifyContent 0 flex-start, 1 flex-end, 2 center, 3 space-between,
 * 4 space-around; alignItems (and alignSelf, where -1 is auto) 0 flex-start, 1 flex-end, 2 center,
 * 3 baseline, 4 stretch; alignContent as justifyContent plus 5 stretch.
 * Children with absolute params are measured but left out of the flow and not laid out here;
 * GONE children take no space.
 */
public class FlexLayout extends ViewGroup implements LayoutContainer {

    /**
     * Defaults are column, nowrap, flex-start, stretched items and stretched lines.
     */
    private int flexDirection = 2;

    private int flexWrap = 0;

    private int justifyContent = 0;

    private int alignItems = 4;

    private int alignContent = 5;

    /**
     * The children in display order (stable by order), filled on each measure.
     */
    private View[] orderedViews = new View[0];

    /**
     * onMeasure clears this list, then appends one line per wrap plus a final one, so after any
     * measure it holds at least one line, even with no children.
     */
    private final List<FlexLine> flexLines = new ArrayList<>();

    public FlexLayout(Context context) {
        super(context);
    }

    /**
     * Each setter requests a layout only when the value actually changes.
     */
    public void setFlexDirection(int flexDirection) {
        if (this.flexDirection != flexDirection) {
            this.flexDirection = flexDirection;
            requestLayout();
        }
    }

    public void setFlexWrap(int flexWrap) {
        if (this.flexWrap != flexWrap) {
            this.flexWrap = flexWrap;
            requestLayout();
        }
    }

    public void setJustifyContent(int justifyContent) {
        if (this.justifyContent != justifyContent) {
            this.justifyContent = justifyContent;
            requestLayout();
        }
    }

    public void setAlignItems(int alignItems) {
        if (this.alignItems != alignItems) {
            this.alignItems = alignItems;
            requestLayout();
        }
    }

    public void setAlignContent(int alignContent) {
        if (this.alignContent != alignContent) {
            this.alignContent = alignContent;
            requestLayout();
        }
    }

    @Override
    public int getFlexDirection() {
        return flexDirection;
    }

    @Override
    public int getFlexWrap() {
        return flexWrap;
    }

    @Override
    public boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public int getJustifyContent() {
        return justifyContent;
    }

    @Override
    public int getAlignContent() {
        return alignContent;
    }

    @Override
    public int getAlignItems() {
        return alignItems;
    }

    /**
     * A spec of the given mode over size less padding, never below 0.
     */
    @Override
    public int getSizeSpec(int mode, int size, int padding) {
        // Example: size 200 with padding 30 gives a 170 spec; padding larger than the size gives 0
        // rather than a negative size.
        return MeasureSpec.makeMeasureSpec(Math.max(0, size - padding), mode);
    }

    @Override
    public int getCrossSizeSpec(int mode, int size, int padding) {
        return getSizeSpec(mode, size, padding);
    }

    /**
     * Puts v at the given position of the display order.
     */
    @Override
    public void setViewOrder(int position, View v) {
        // The array is not grown here: position must lie within the array that reorder() allocated
        // for the current child count, or an ArrayIndexOutOfBoundsException is thrown.
        orderedViews[position] = v;
    }

    @Override
    public View getReorderedFlexItemAt(int index) {
        return index >= 0 && index < orderedViews.length ? orderedViews[index] : null;
    }

    @Override
    public View getFlexItemAt(int index) {
        // Unlike getReorderedFlexItemAt, this indexes the children in their child order, not in
        // display order.
        return getChildAt(index);
    }

    @Override
    public int getFlexItemCount() {
        return getChildCount();
    }

    @Override
    public int getLargestMainSize() {
        // Reads the lines of the last measure; before any measure the list is empty and this and
        // getSumOfCrossSize give 0.
        int largest = 0;
        for (FlexLine line : flexLines) {
            largest = Math.max(largest, line.mainSize);
        }
        return largest;
    }

    @Override
    public int getSumOfCrossSize() {
        int sum = 0;
        for (FlexLine line : flexLines) {
            sum += line.crossSize;
        }
        return sum;
    }

    /**
     * @return the position of view in the display order, -1 when it is not a child
     */
    @Override
    public int getViewOrder(View view) {
        // Linear scan by reference, so each call costs one pass over the children.
        for (int i = 0; i < orderedViews.length; i++) {
            if (orderedViews[i] == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addFlexLines(List<FlexLine> lines) {
        // Appends without clearing; onMeasure clears flexLines before it adds the first line.
        flexLines.addAll(lines);
    }

    @Override
    public void addFlexLine(FlexLine line) {
        flexLines.add(line);
    }

    /**
     * Measures view with the given specs, then again exactly if its size falls outside its
     * min/max. The main size before that is kept as the flex base.
     *
     * @return the measured state of the view
     */
    @Override
    public int measureFlexItem(View view, int widthSpec, int heightSpec) {
        ExtendedLayoutParams lp = params(view);
        view.measure(widthSpec, heightSpec);
        // Taken before the min/max correction, so flexLine grows or shrinks from the unclamped
        // size. flexLine and stretch call this method again, which overwrites baseSize with the
        // flexed size, but only after flexLine's last read of it.
        lp.baseSize = mainSize(view);
        int w = clamp(view.getMeasuredWidth(), lp.minWidth, lp.maxWidth, lp.width);
        int h = clamp(view.getMeasuredHeight(), lp.minHeight, lp.maxHeight, lp.height);
        // The child is measured a second time only when a bound moved one of its sides, and both
        // sides then become exact. For example, a wrap_content width of 80 with minWidth 120 is
        // measured again at exactly 120.
        if (w != view.getMeasuredWidth() || h != view.getMeasuredHeight()) {
            view.measure(getSizeSpec(MeasureSpec.EXACTLY, w, 0), getSizeSpec(MeasureSpec.EXACTLY, h, 0));
        }
        // Copied into the params so FlexItem readers see the size from this last measure without
        // going to the view.
        lp.measuredWidth = view.getMeasuredWidth();
        lp.measuredHeight = view.getMeasuredHeight();
        return view.getMeasuredState();
    }

    @Override
    public List<FlexLine> getFlexLines() {
        return flexLines;
    }

    @Override
    public void layoutChild(View view, int left, int top, FlexLine flexLine) {
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    private boolean isRow() {
        // Codes 0 and 1 (row, row-reverse) are horizontal; 2 and 3 are vertical.
        return flexDirection < 2;
    }

    private static ExtendedLayoutParams params(View view) {
        // The cast is unchecked; checkLayoutParams below makes addView convert any other params,
        // so every child holds this type.
        return (ExtendedLayoutParams) view.getLayoutParams();
    }

    private static boolean inFlow(View view) {
        // GONE children take no space and absolute ones are left out of the flow, so every line,
        // flex and layout loop skips both with this test.
        return view.getVisibility() != View.GONE && !params(view).isAbsolute();
    }

    private static int clamp(int value, int min, int max) {
        // Min wins when min > max: clamp(70, 100, 50) gives 100.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Min wins over max, but not a min that only pins an explicit size (LayoutUtils sets the
     * size, min and max together) against a smaller max set after it.
     */
    private static int clamp(int value, int min, int max, int size) {
        // Example: a width pinned at 100 with min 100 and a later max 60 has min > max and min
        // equal to the size, so min becomes 60 and the result is 60. With a wrap_content width
        // (-2), the same min and max give 100.
        return clamp(value, min > max && min == size ? max : min, max);
    }

    private int mainSize(View v) {
        return isRow() ? v.getMeasuredWidth() : v.getMeasuredHeight();
    }

    private int crossSize(View v) {
        return isRow() ? v.getMeasuredHeight() : v.getMeasuredWidth();
    }

    private int mainMargins(ExtendedLayoutParams lp) {
        return isRow() ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    private int crossMargins(ExtendedLayoutParams lp) {
        return isRow() ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
    }

    private int alignOf(ExtendedLayoutParams lp) {
        // An alignSelf of -1 (auto) defers to the container's alignItems.
        return lp.alignSelf == -1 ? alignItems : lp.alignSelf;
    }

    /**
     * The child's spec for the given axis of this container's spec, before any flexing.
     */
    private int childSpec(int parentSpec, boolean horizontal, ExtendedLayoutParams lp) {
        // Padding and margins are taken off the container's spec as getChildMeasureSpec expects;
        // the flex basis and flexing replace the main-axis spec later.
        return horizontal
                ? getChildMeasureSpec(parentSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width)
                : getChildMeasureSpec(parentSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height);
    }

    private void reorder() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        // List.sort is stable, so children with the same order keep their child order: orders 1,
        // 0, 1 give the second child, then the first, then the third.
        children.sort((a, b) -> Integer.compare(params(a).order, params(b).order));
        // Reallocated on each measure, so the array length always matches the current child count.
        orderedViews = new View[children.size()];
        for (int i = 0; i < orderedViews.length; i++) {
            setViewOrder(i, children.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean row = isRow();
        int mainSpec = row ? widthMeasureSpec : heightMeasureSpec;
        int crossSpec = row ? heightMeasureSpec : widthMeasureSpec;
        int mainPadding = row ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossPadding = row ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainMode = MeasureSpec.getMode(mainSpec);
        int crossMode = MeasureSpec.getMode(crossSpec);
        // With an UNSPECIFIED main axis the bound is large enough that no line ever wraps. The
        // basis code below only runs under EXACTLY and containerMain then uses the longest line,
        // so this value is never used as a real size.
        int mainAvail = mainMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE / 2 : Math.max(0, MeasureSpec.getSize(mainSpec) - mainPadding);
        // Taken from the spec size even when the cross mode is UNSPECIFIED; it is only used as a
        // size under EXACTLY and AT_MOST below.
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        int state = 0;

        // measure each child at its own (or basis) size and break the children into lines
        reorder();
        flexLines.clear();
        FlexLine line = new FlexLine(0);
        int lineItems = 0;
        for (int i = 0; i < orderedViews.length; i++) {
            View child = orderedViews[i];
            ExtendedLayoutParams lp = params(child);
            // The measure state is reset for every child, GONE ones included, so nothing from the
            // previous pass carries into this one; index is the child index, not the display
            // position.
            lp.view = child;
            lp.index = indexOfChild(child);
            lp.flowed = false;
            if (child.getVisibility() != View.GONE) {
                int widthSpec = childSpec(widthMeasureSpec, true, lp);
                int heightSpec = childSpec(heightMeasureSpec, false, lp);
                // Example: an EXACTLY main size of 300 after padding and a basis of 0.5 give an
                // exact 150 main spec, before margins. Absolute children and containers that are
                // not EXACTLY keep the child's own size.
                if (!lp.absolute && lp.flexBasisPercent >= 0 && mainMode == MeasureSpec.EXACTLY) {
                    int basisSpec = getSizeSpec(MeasureSpec.EXACTLY, Math.round(mainAvail * lp.flexBasisPercent), 0);
                    widthSpec = row ? basisSpec : widthSpec;
                    heightSpec = row ? heightSpec : basisSpec;
                }
                state = combineMeasuredStates(state, measureFlexItem(child, widthSpec, heightSpec));
            }
            if (inFlow(child)) {
                lp.mainSize = mainSize(child);
                int main = lp.mainSize + mainMargins(lp);
                // A line breaks only when wrapping is on and the line already holds an item, so an
                // item larger than mainAvail gets a line of its own and no empty line comes before
                // it. Example: with 100 available, items of 60 and 50 give two lines.
                if (flexWrap != 0 && lineItems > 0 && line.mainSize + main > mainAvail) {
                    addFlexLine(line);
                    // The new line starts at display index i, which later loops add k to.
                    line = new FlexLine(i);
                    lineItems = 0;
                    lp.flowed = true;
                }
                lineItems++;
                line.mainSize += main;
                line.totalFlexGrow += lp.flexGrow;
                // Shrink is weighted by the item's size, so for the same factor a larger item
                // gives up more space.
                line.totalFlexShrink += lp.flexShrink * lp.mainSize;
            }
            // Counted for every child, GONE and absolute ones too, so each line covers a
            // contiguous run of orderedViews; later loops skip the out-of-flow ones with inFlow.
            line.itemCount++;
        }
        // The last line is always added, so flexLines.get(0) below exists even with no children.
        addFlexLine(line);

        // distribute the free main space, then size the lines on the cross axis
        int largest = getLargestMainSize();
        // EXACTLY fills the given space, AT_MOST takes the longest line but no more than is
        // allowed, and UNSPECIFIED takes the longest line.
        int containerMain = mainMode == MeasureSpec.EXACTLY ? mainAvail
                : mainMode == MeasureSpec.AT_MOST ? Math.min(largest, mainAvail) : largest;
        for (FlexLine l : flexLines) {
            // Flexing must come before measureLineCross, which recomputes each line's main and
            // cross size from the measured items.
            state = combineMeasuredStates(state, flexLine(l, containerMain, widthMeasureSpec, heightMeasureSpec));
            measureLineCross(l);
        }
        if (crossMode == MeasureSpec.EXACTLY) {
            if (flexWrap == 0) {
                // A single nowrap line takes the whole exact cross size, even when its items are
                // larger, so stretched items fill the container.
                flexLines.get(0).crossSize = crossAvail;
            } else if (alignContent == 5) {
                // Extra cross space is shared among the lines, and a negative extra takes nothing
                // from them. The running rounding keeps the total exact: 10 px over 3 lines gives
                // 3, 4 and 3.
                int extra = crossAvail - getSumOfCrossSize();
                float each = extra > 0 ? extra / (float) flexLines.size() : 0;
                float acc = 0;
                for (FlexLine l : flexLines) {
                    l.crossSize += Math.round(acc + each) - Math.round(acc);
                    acc += each;
                }
            }
        }
        for (FlexLine l : flexLines) {
            // Runs after every line's cross size is final, so stretched items match the enlarged
            // lines.
            state = combineMeasuredStates(state, stretch(l));
        }

        int crossContent = getSumOfCrossSize();
        int containerCross = crossMode == MeasureSpec.EXACTLY ? crossAvail
                : crossMode == MeasureSpec.AT_MOST ? Math.min(crossContent, crossAvail) : crossContent;
        int width = row ? containerMain + mainPadding : containerCross + crossPadding;
        int height = row ? containerCross + crossPadding : containerMain + mainPadding;
        // The combined child state holds the height's too-small bit shifted down, as
        // View.getMeasuredState packs it; shifting it left by MEASURED_HEIGHT_STATE_SHIFT puts it
        // back in place for the height.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, state),
                resolveSizeAndState(height, heightMeasureSpec, state << MEASURED_HEIGHT_STATE_SHIFT));

        // absolute children are sized against the container's final size (match_parent fills it)
        int finalWidth = getSizeSpec(MeasureSpec.EXACTLY, getMeasuredWidth(), 0);
        int finalHeight = getSizeSpec(MeasureSpec.EXACTLY, getMeasuredHeight(), 0);
        for (View child : orderedViews) {
            if (child.getVisibility() != View.GONE && params(child).isAbsolute()) {
                measureFlexItem(child, childSpec(finalWidth, true, params(child)), childSpec(finalHeight, false, params(child)));
            }
        }
    }

    /**
     * Grows or shrinks the items of the line from their flex base to fill containerMain; an item
     * that reaches its min or max is frozen there and the rest is shared again among the others.
     */
    private int flexLine(FlexLine line, int containerMain, int widthMeasureSpec, int heightMeasureSpec) {
        // The direction is chosen once per line: a line shorter than the container grows, and a
        // longer one shrinks.
        boolean grow = containerMain > line.mainSize;
        // Nothing is re-measured when the line already fits exactly or when no item can move in
        // the needed direction (total grow or weighted shrink is 0).
        if (containerMain == line.mainSize || (grow ? line.totalFlexGrow : line.totalFlexShrink) <= 0) {
            return 0;
        }
        boolean row = isRow();
        // target holds each item's wanted main size, indexed from the line's first display
        // position; the slots of out-of-flow items are filled but never read.
        float[] target = new float[line.itemCount];
        for (int k = 0; k < line.itemCount; k++) {
            ExtendedLayoutParams lp = params(orderedViews[line.firstIndex + k]);
            // An item is frozen from the start when its factor is 0, or when its min/max already
            // moved it off its base in the wanted direction: a max cut it while growing, or a min
            // raised it while shrinking.
            lp.frozen = (grow ? lp.flexGrow : lp.flexShrink) <= 0
                    || (grow ? lp.baseSize > lp.mainSize : lp.baseSize < lp.mainSize);
            target[k] = lp.mainSize;
        }
        boolean clamped = true;
        // Each pass shares the free space among the unfrozen items, and any item that a bound or 0
        // stops is frozen at that value before the pass repeats. Passes only ever freeze items, so
        // the loop ends after at most itemCount + 1 passes.
        while (clamped) {
            clamped = false;
            float free = containerMain;
            float factors = 0;
            for (int k = 0; k < line.itemCount; k++) {
                View child = orderedViews[line.firstIndex + k];
                ExtendedLayoutParams lp = params(child);
                if (inFlow(child)) {
                    // Frozen items count at their fixed target and the others at their base, so
                    // free is the space left to share (negative when shrinking).
                    free -= mainMargins(lp) + (lp.frozen ? target[k] : lp.baseSize);
                    factors += lp.frozen ? 0 : grow ? lp.flexGrow : lp.flexShrink * lp.baseSize;
                }
            }
            if (factors <= 0) {
                break;
            }
            for (int k = 0; k < line.itemCount; k++) {
                View child = orderedViews[line.firstIndex + k];
                ExtendedLayoutParams lp = params(child);
                if (!inFlow(child) || lp.frozen) {
                    continue;
                }
                // Shrink weighs by base size: a container of 200 with bases 200 and 100 and shrink
                // 1 each gives free -100 and factors 300, so the sizes are 133.3 and 66.7.
                float factor = grow ? lp.flexGrow : lp.flexShrink * lp.baseSize;
                // Growth example (row): container 300, bases 50 and 100, grow 1 and 2, no margins
                // give free 150, factors 3 and sizes 100 and 200. If the second item has maxWidth
                // 150, it is frozen there and the next pass gives the first item the remaining
                // 150.
                float size = lp.baseSize + free * factor / factors;
                float bounded = clamp(Math.round(size), row ? lp.minWidth : lp.minHeight, row ? lp.maxWidth : lp.maxHeight,
                        row ? lp.width : lp.height);
                // A negative size also freezes the item, at its min or at 0.
                if (bounded != Math.round(size) || size < 0) {
                    size = Math.max(0, bounded);
                    lp.frozen = true;
                    clamped = true;
                }
                target[k] = size;
            }
        }
        int state = 0;
        float acc = 0;
        for (int k = 0; k < line.itemCount; k++) {
            View child = orderedViews[line.firstIndex + k];
            if (!inFlow(child)) {
                continue;
            }
            ExtendedLayoutParams lp = params(child);
            // The running rounding keeps the line total exact: 133.3 and 66.7 become 133 and 67,
            // which sum to 200.
            int size = Math.round(acc + target[k]) - Math.round(acc);
            acc += target[k];
            // Only children whose size changed are measured again; the cross axis keeps the spec
            // derived from the container, which stretch may replace later.
            if (size != mainSize(child)) {
                int sizeSpec = getSizeSpec(MeasureSpec.EXACTLY, size, 0);
                state = combineMeasuredStates(state, measureFlexItem(child,
                        row ? sizeSpec : childSpec(widthMeasureSpec, true, lp),
                        row ? childSpec(heightMeasureSpec, false, lp) : sizeSpec));
            }
            // Read back from the view, because measureFlexItem may clamp the size again to
            // min/max.
            lp.mainSize = mainSize(child);
        }
        return state;
    }

    /**
     * Sums the line's main size and takes its cross size and baseline from the measured items.
     */
    private void measureLineCross(FlexLine line) {
        // Resets and recomputes, so it must run after flexLine: the line's main size then reflects
        // the flexed sizes.
        line.mainSize = 0;
        line.crossSize = 0;
        line.maxBaseline = 0;
        int belowBaseline = 0;
        for (int k = 0; k < line.itemCount; k++) {
            View child = orderedViews[line.firstIndex + k];
            if (!inFlow(child)) {
                continue;
            }
            ExtendedLayoutParams lp = params(child);
            line.mainSize += mainSize(child) + mainMargins(lp);
            line.crossSize = Math.max(line.crossSize, crossSize(child) + crossMargins(lp));
            int baseline = child.getBaseline();
            // Baseline alignment is only applied on rows, and only to children that report a
            // baseline.
            if (isRow() && alignOf(lp) == 3 && baseline != -1) {
                line.maxBaseline = Math.max(line.maxBaseline, lp.topMargin + baseline);
                belowBaseline = Math.max(belowBaseline, child.getMeasuredHeight() - baseline + lp.bottomMargin);
            }
        }
        // Example: baselines 20 and 10 with heights 30 and 40 give maxBaseline 20 and 30 below it,
        // so the line is 50 high although no item is taller than 40.
        line.crossSize = Math.max(line.crossSize, line.maxBaseline + belowBaseline);
    }

    /**
     * Stretches the items aligned with stretch and without a fixed cross size to the line's
     * cross size, within their min/max.
     */
    private int stretch(FlexLine line) {
        boolean row = isRow();
        int state = 0;
        for (int k = 0; k < line.itemCount; k++) {
            View child = orderedViews[line.firstIndex + k];
            if (!inFlow(child)) {
                continue;
            }
            ExtendedLayoutParams lp = params(child);
            // An item is skipped unless its effective alignment is stretch and its cross size
            // param is negative (match_parent or wrap_content); a fixed px size is kept.
            if (alignOf(lp) != 4 || (row ? lp.height : lp.width) >= 0) {
                continue;
            }
            // Min wins over max here (three-argument clamp). A negative remainder, which can occur
            // when a nowrap line was given a small exact size, becomes the min, which is 0 by
            // default.
            int cross = row ? clamp(line.crossSize - crossMargins(lp), lp.minHeight, lp.maxHeight)
                    : clamp(line.crossSize - crossMargins(lp), lp.minWidth, lp.maxWidth);
            if (cross != crossSize(child)) {
                // The main size is pinned exactly so the flexed size survives the new measure.
                int mainSpec = getSizeSpec(MeasureSpec.EXACTLY, mainSize(child), 0);
                int crossSpec = getCrossSizeSpec(MeasureSpec.EXACTLY, cross, 0);
                state = combineMeasuredStates(state, measureFlexItem(child,
                        row ? mainSpec : crossSpec, row ? crossSpec : mainSpec));
            }
        }
        return state;
    }

    /**
     * Start offset and gap between items for the justify codes 0-4, over free space shared by
     * count items. Negative free space turns space-between into flex-start and space-around into
     * center.
     */
    private static float[] distribute(int mode, int free, int count) {
        // Space-around example: free 90 over 3 items gives start 15 and gap 30, so 15 comes before
        // the first item, 30 between items and 15 after the last. Under flex-end or center, a
        // negative free value starts the items before the line, so overflow spills past the start
        // side.
        switch (mode) {
            case 1:
                return new float[]{free, 0};
            case 2:
                return new float[]{free / 2f, 0};
            case 3:
                // A single item under space-between sits at the start.
                return count > 1 && free > 0 ? new float[]{0, free / (float) (count - 1)} : new float[]{0, 0};
            case 4:
                return count > 0 && free > 0 ? new float[]{free / (2f * count), free / (float) count} : new float[]{free / 2f, 0};
            default:
                return new float[]{0, 0};
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean row = isRow();
        // The row direction flips under RTL, so row runs right to left and row-reverse left to
        // right; the column direction ignores it.
        boolean mainReverse = row ? (flexDirection == 1) != isRtl() : flexDirection == 3;
        // Only wrap-reverse reverses the cross axis: the lines then stack from the bottom (rows)
        // or from the right (columns).
        boolean crossReverse = flexWrap == 2;
        int innerWidth = right - left - getPaddingLeft() - getPaddingRight();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int mainInner = row ? innerWidth : innerHeight;
        int crossInner = row ? innerHeight : innerWidth;
        // Lines are only distributed when wrapping with a non-stretch alignContent. Under an exact
        // cross size, stretch was already turned into larger lines in onMeasure, and nowrap or
        // stretch lines are placed from the start.
        int contentMode = flexWrap == 0 || alignContent == 5 ? 0 : alignContent;
        float[] lines = distribute(contentMode, crossInner - getSumOfCrossSize(), flexLines.size());
        float crossPos = lines[0];
        for (FlexLine line : flexLines) {
            // Only in-flow items are counted, so space-between and space-around divide by the
            // items actually placed.
            int count = 0;
            for (int k = 0; k < line.itemCount; k++) {
                count += inFlow(orderedViews[line.firstIndex + k]) ? 1 : 0;
            }
            // line.mainSize already includes margins, so free is what remains after the items and
            // their margins.
            float[] items = distribute(justifyContent, mainInner - line.mainSize, count);
            float mainPos = items[0];
            for (int k = 0; k < line.itemCount; k++) {
                View child = orderedViews[line.firstIndex + k];
                if (!inFlow(child)) {
                    continue;
                }
                ExtendedLayoutParams lp = params(child);
                // Positions are computed as if the axis ran forwards and are mirrored afterwards,
                // so the leading margin is the one on the side the axis starts from: right or
                // bottom when reversed.
                int mainStart = row ? (mainReverse ? lp.rightMargin : lp.leftMargin) : (mainReverse ? lp.bottomMargin : lp.topMargin);
                int mainEnd = mainMargins(lp) - mainStart;
                int crossStart = row ? (crossReverse ? lp.bottomMargin : lp.topMargin) : (crossReverse ? lp.rightMargin : lp.leftMargin);
                int crossEnd = crossMargins(lp) - crossStart;
                int main = mainSize(child);
                int cross = crossSize(child);
                int offset;
                switch (alignOf(lp)) {
                    case 1:
                        offset = line.crossSize - cross - crossEnd;
                        break;
                    case 2:
                        // Integer halving: an odd remainder puts the extra pixel after the item.
                        offset = crossStart + (line.crossSize - cross - crossStart - crossEnd) / 2;
                        break;
                    case 3:
                        // Baseline needs a row, a forward cross axis and a reported baseline;
                        // otherwise it falls through to flex-start. maxBaseline already includes
                        // the top margins, so crossStart is not added.
                        if (row && !crossReverse && child.getBaseline() != -1) {
                            offset = line.maxBaseline - child.getBaseline();
                            break;
                        }
                    default:
                        offset = crossStart;
                }
                mainPos += mainStart;
                int mainAt = Math.round(mainPos);
                int crossAt = Math.round(crossPos) + offset;
                // Mirroring example: with mainInner 300, an item at forward position 10 with size
                // 50 is placed at 240, ending 10 from the far edge.
                mainAt = mainReverse ? mainInner - mainAt - main : mainAt;
                crossAt = crossReverse ? crossInner - crossAt - cross : crossAt;
                layoutChild(child, getPaddingLeft() + (row ? mainAt : crossAt), getPaddingTop() + (row ? crossAt : mainAt), line);
                // mainPos stays a float and is rounded only where an item is placed, so fractional
                // gaps don't add up rounding errors across the line.
                mainPos += main + mainEnd + items[1];
            }
            crossPos += line.crossSize + lines[1];
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this params type passes, so addView converts any other params through
        // generateLayoutParams.
        return p instanceof ExtendedLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ExtendedLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Flex attributes survive only from another ExtendedLayoutParams. Plain margin params keep
        // their margins, and any other params keep only width and height; in both cases the flex
        // fields take their defaults.
        if (p instanceof ExtendedLayoutParams) {
            return new ExtendedLayoutParams((ExtendedLayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new ExtendedLayoutParams((MarginLayoutParams) p);
        }
        return new ExtendedLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return inflateLayoutParams(attrs);
    }

    public ExtendedLayoutParams inflateLayoutParams(AttributeSet attrs) {
        return new ExtendedLayoutParams(getContext(), attrs);
    }

    /**
     * Flex item attributes of a child. Sizes are px; min sizes default to 0 and max sizes to
     * MAX_SIZE; a flex basis below 0 means the child's own size, otherwise it is a fraction of
     * the container's main size.
     */
    public static class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams implements FlexItem {

        /**
         * The largest size that fits a measured dimension without touching the state bits in its
         * top byte; it serves as the "no max" default.
         */
        static final int MAX_SIZE = Integer.MAX_VALUE & View.MEASURED_SIZE_MASK;

        int order = 0;

        float flexGrow = 0f;

        float flexShrink = 1f;

        int alignSelf = -1;

        float flexBasisPercent = -1f;

        int minWidth = 0;

        int minHeight = 0;

        int maxWidth = MAX_SIZE;

        int maxHeight = MAX_SIZE;

        boolean absolute;

        // state of the last measure
        View view;

        /**
         * The child index within the container, not the display position.
         */
        int index = -1;

        /**
         * Main size without margins, updated after flexing.
         */
        int mainSize;

        /**
         * Main size from the view's latest measure before the min/max correction; flexLine reads
         * it as the flex base.
         */
        int baseSize;

        int measuredWidth;

        int measuredHeight;

        /**
         * Set by flexLine; once true, the item's size stays fixed for the rest of that line's
         * passes.
         */
        boolean frozen;

        /**
         * True when the item started a new line through wrapping, so the first item of the first
         * line is never flowed.
         */
        boolean flowed;

        public ExtendedLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ExtendedLayoutParams(int width, int height) {
            super(width, height);
        }

        public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Copies the flex attributes but not the measure state, so the copy has no view until the
         * next measure and markDirty and requestLayout on it do nothing.
         */
        public ExtendedLayoutParams(ExtendedLayoutParams source) {
            super(source);
            order = source.order;
            flexGrow = source.flexGrow;
            flexShrink = source.flexShrink;
            alignSelf = source.alignSelf;
            flexBasisPercent = source.flexBasisPercent;
            minWidth = source.minWidth;
            minHeight = source.minHeight;
            maxWidth = source.maxWidth;
            maxHeight = source.maxHeight;
            absolute = source.absolute;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so the two must change
         * together; the measure state is not parceled.
         */
        protected ExtendedLayoutParams(Parcel in) {
            super(in.readInt(), in.readInt());
            setMargins(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            order = in.readInt();
            flexGrow = in.readFloat();
            flexShrink = in.readFloat();
            alignSelf = in.readInt();
            flexBasisPercent = in.readFloat();
            minWidth = in.readInt();
            minHeight = in.readInt();
            maxWidth = in.readInt();
            maxHeight = in.readInt();
            absolute = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(leftMargin);
            dest.writeInt(topMargin);
            dest.writeInt(rightMargin);
            dest.writeInt(bottomMargin);
            dest.writeInt(order);
            dest.writeFloat(flexGrow);
            dest.writeFloat(flexShrink);
            dest.writeInt(alignSelf);
            dest.writeFloat(flexBasisPercent);
            dest.writeInt(minWidth);
            dest.writeInt(minHeight);
            dest.writeInt(maxWidth);
            dest.writeInt(maxHeight);
            dest.writeByte((byte) (absolute ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ExtendedLayoutParams> CREATOR = new Parcelable.Creator<ExtendedLayoutParams>() {
            @Override
            public ExtendedLayoutParams createFromParcel(Parcel source) {
                return new ExtendedLayoutParams(source);
            }

            @Override
            public ExtendedLayoutParams[] newArray(int size) {
                return new ExtendedLayoutParams[size];
            }
        };

        @Override
        public int getOrder() {
            return order;
        }

        @Override
        public void setOrder(int order) {
            // Only stored: the display order is rebuilt from it in the next onMeasure, so a layout
            // must be requested for the change to take effect.
            this.order = order;
        }

        @Override
        public float getFlexGrow() {
            return flexGrow;
        }

        public void setFlexGrow(float flexGrow) {
            this.flexGrow = flexGrow;
        }

        @Override
        public float getFlexShrink() {
            return flexShrink;
        }

        public void setFlexShrink(float flexShrink) {
            this.flexShrink = flexShrink;
        }

        @Override
        public int getAlignSelf() {
            return alignSelf;
        }

        @Override
        public void setAlignSelf(int alignSelf) {
            this.alignSelf = alignSelf;
        }

        @Override
        public float getFlexBasisPercent() {
            return flexBasisPercent;
        }

        /**
         * @param flexBasis a fraction of the container's main size; below 0 the child's own size
         */
        public void setFlexBasis(float flexBasis) {
            this.flexBasisPercent = flexBasis;
        }

        /**
         * @return the flex basis fraction (getFlexBasisPercent)
         */
        public float getPercent() {
            return flexBasisPercent;
        }

        public boolean isAbsolute() {
            return absolute;
        }

        public void setAbsolute(boolean absolute) {
            this.absolute = absolute;
        }

        /**
         * Like the other setters here, this only stores the value and requests no layout.
         */
        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        @Override
        public int getMinHeight() {
            return minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        @Override
        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        @Override
        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        /**
         * The floor for a new max size on either axis: the smaller of the two min sizes, so a
         * max is never stored below both minimums.
         */
        public int getMaxSize() {
            return Math.min(minWidth, minHeight);
        }

        /**
         * Marks the child measured last with these params for measuring again on the next pass.
         */
        public void markDirty() {
            // view is set in onMeasure, so before the first measure this does nothing.
            if (view != null) {
                // forceLayout marks the view to be measured again but does not schedule a pass.
                view.forceLayout();
            }
        }

        public void requestLayout() {
            if (view != null) {
                // Same null rule as markDirty, but this one does schedule a layout pass.
                view.requestLayout();
            }
        }

        public void markMinWidthChanged() {
            // A min change only forces the child to be measured again; no pass is scheduled from
            // here.
            markDirty();
        }

        public void markMinHeightChanged() {
            markDirty();
        }

        @Override
        public int getMarginTop() {
            return topMargin;
        }

        @Override
        public int getMarginLeft() {
            return leftMargin;
        }

        @Override
        public int getMainSize() {
            return mainSize;
        }

        @Override
        public int getMeasuredWidth() {
            // The size recorded at the end of measureFlexItem, not read from the view.
            return measuredWidth;
        }

        @Override
        public int getMeasuredHeight() {
            return measuredHeight;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public boolean isFrozen() {
            return frozen;
        }

        @Override
        public boolean isFlowed() {
            return flowed;
        }
    }
}
