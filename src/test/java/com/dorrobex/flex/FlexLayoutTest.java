package com.dorrobex.flex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrobex.layout.FlexLayoutView;
import com.dorrobex.style.LayoutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlexLayoutTest {

    /** A row container (or column when direction is 2) with children of the given fixed sizes. */
    private static FlexLayout flex(int direction, int wrap, int... sizes) {
        FlexLayout layout = new FlexLayout(RuntimeEnvironment.getApplication());
        layout.setFlexDirection(direction);
        layout.setFlexWrap(wrap);
        // Sizes are taken in width, height pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sizes.length; i += 2) {
            View child = new View(layout.getContext());
            layout.addView(child, new FlexLayout.ExtendedLayoutParams(sizes[i], sizes[i + 1]));
        }
        return layout;
    }

    private static FlexLayout.ExtendedLayoutParams lp(FlexLayout layout, int i) {
        return (FlexLayout.ExtendedLayoutParams) layout.getChildAt(i).getLayoutParams();
    }

    private static void run(FlexLayout layout, int width, int height) {
        // Both specs are EXACTLY, so the container's size is fixed and free space is known.
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout.layout(0, 0, width, height);
    }

    /** left, top, width, height of each child */
    private static String bounds(FlexLayout layout) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            sb.append(i == 0 ? "" : " ").append(v.getLeft()).append(',').append(v.getTop())
                    .append(',').append(v.getWidth()).append(',').append(v.getHeight());
        }
        return sb.toString();
    }

    @Test
    public void wrapsLinesAndDistributesFreeSpace() {
        // wrap: three 100px items fit a 300px row, the fourth starts a new line and grows
        FlexLayout layout = flex(0, 1, 100, 50, 100, 50, 100, 50, 100, 50);
        // Lines are packed at the top, so the second line starts at 50 instead of sharing the 200
        // px height.
        layout.setAlignContent(0);
        lp(layout, 3).setFlexGrow(1);
        run(layout, 300, 200);
        assertEquals(2, layout.getFlexLines().size());
        assertEquals("0,0,100,50 100,0,100,50 200,0,100,50 0,50,300,50", bounds(layout));

        // grow shares by factor; a max freezes the item and the rest goes to the others
        layout = flex(0, 0, 0, 10, 0, 10, 0, 10);
        lp(layout, 0).setFlexGrow(1);
        lp(layout, 1).setFlexGrow(2);
        lp(layout, 2).setFlexGrow(1);
        lp(layout, 2).setMaxWidth(20);
        layout.setAlignItems(0);
        run(layout, 320, 100);
        assertEquals("0,0,100,10 100,0,200,10 300,0,20,10", bounds(layout));

        // shrink in proportion to size times factor; a min freezes the item; margins count
        layout = flex(0, 0, 200, 10, 100, 10, 100, 10);
        lp(layout, 1).setMinWidth(100);
        lp(layout, 2).leftMargin = 10;
        layout.setAlignItems(0);
        run(layout, 310, 100);
        assertEquals("0,0,133,10 133,0,100,10 243,0,67,10", bounds(layout));

        // flex basis is a fraction of the container; "flex: 1" items share it equally
        layout = flex(2, 0, 40, 100, 40, 10);
        for (int i = 0; i < 2; i++) {
            lp(layout, i).setFlexBasis(0);
            lp(layout, i).setFlexGrow(1);
        }
        run(layout, 40, 300);
        assertEquals("0,0,40,150 0,150,40,150", bounds(layout));
    }

    @Test
    public void minAndMaxApplyAfterFlexingAndOverExplicitAndPercentSizes() {
        // "flex: 1; min-width: 120px" next to "flex-grow: 2": both grow from their basis, then the
        // first is held at its min and the other takes the rest
        FlexLayout layout = flex(0, 0, 0, 10, 0, 10);
        layout.setAlignItems(0);
        lp(layout, 0).setFlexGrow(1);
        lp(layout, 0).setFlexBasis(0);
        lp(layout, 0).setMinWidth(120);
        lp(layout, 1).setFlexGrow(2);
        run(layout, 300, 100);
        assertEquals("0,0,120,10 120,0,180,10", bounds(layout));

        // an explicit size pins its min and max (LayoutUtils); a max or min set after it still
        // wins, also when the item is stretched
        layout = flex(0, 0, 0, -2, 10, 0);
        LayoutUtils.applyWidth(50, lp(layout, 0));
        lp(layout, 0).setMaxWidth(40);
        LayoutUtils.applyHeight(50, lp(layout, 1));
        lp(layout, 1).setMinHeight(60);
        run(layout, 300, 100);
        assertEquals("0,0,40,100 40,0,10,60", bounds(layout));

        // "width: 30%; min-width: 150px": the min wins over the resolved percent
        layout = new FlexLayoutView(RuntimeEnvironment.getApplication());
        layout.setFlexDirection(0);
        FlexLayoutView.FlexLayoutParams params = FlexLayoutView.createLayoutParams(null);
        // 30% of 360 is 108, below the min of 150.
        FlexLayoutView.getPercentInfo(params).widthPercent = 0.3f;
        params.setMinWidth(150);
        layout.addView(new View(layout.getContext()), params);
        run(layout, 360, 100);
        assertEquals(150, layout.getChildAt(0).getWidth());
    }

    @Test
    public void positionsByJustifyAndAlign() {
        FlexLayout layout = flex(0, 0, 50, 20, 50, 40, 50, 0);
        lp(layout, 2).height = FlexLayout.ExtendedLayoutParams.MATCH_PARENT;
        // Space-between: 150 free px go into two gaps of 75, so lefts are 0, 125, 250.
        layout.setJustifyContent(3);
        run(layout, 300, 100);
        // space-between; alignItems stretch keeps fixed heights and stretches the third
        assertEquals("0,0,50,20 125,0,50,40 250,0,50,100", bounds(layout));

        // Space-around: 150 / 3 = 50 per item, 25 on each side. Center puts the 40 px item at 30;
        // the end-aligned 20 px item sits at 80.
        layout.setJustifyContent(4);
        layout.setAlignItems(2);
        lp(layout, 0).setAlignSelf(1);
        run(layout, 300, 100);
        // space-around; center, with the first aligned to the end
        assertEquals("25,80,50,20 125,30,50,40 225,0,50,100", bounds(layout));

        // row-reverse with center, margins and padding
        layout = flex(1, 0, 50, 20, 50, 20);
        // Inner width is 280 and items take 120 with the margin, so 80 px sits on each side. From
        // the right edge at 210, the first child's right margin puts it at 140 and the second at
        // 90.
        layout.setPadding(10, 5, 10, 5);
        layout.setJustifyContent(2);
        layout.setAlignItems(0);
        lp(layout, 0).rightMargin = 20;
        run(layout, 300, 100);
        assertEquals("140,5,50,20 90,5,50,20", bounds(layout));

        // column-reverse at flex-end: items stack from the top in reverse order
        layout = flex(3, 0, 50, 20, 50, 30);
        // Align end puts both at left 100 - 50 = 50; the second child comes first at the top.
        layout.setJustifyContent(1);
        layout.setAlignItems(1);
        run(layout, 100, 200);
        assertEquals("50,30,50,20 50,0,50,30", bounds(layout));

        // wrap-reverse lines with alignContent center: the first line is the lower one
        layout = flex(0, 2, 60, 20, 60, 20, 60, 30);
        layout.setAlignContent(2);
        layout.setAlignItems(0);
        run(layout, 130, 100);
        assertEquals("0,55,60,20 60,55,60,20 0,25,60,30", bounds(layout));
    }

    @Test
    public void ordersAndSkipsAbsoluteAndGoneChildren() {
        FlexLayout layout = flex(0, 0, 50, 10, 60, 10, 70, 10, 80, 10);
        layout.setAlignItems(0);
        // Order 2 puts the first child last: the fourth child (80 wide) is laid out at 0 and the
        // first after it at 80. The reordered list still counts the absolute and GONE children.
        lp(layout, 0).setOrder(2);
        lp(layout, 1).setAbsolute(true);
        layout.getChildAt(2).setVisibility(View.GONE);
        run(layout, 300, 100);
        // the absolute child is measured, but left where it is; the GONE one takes no space
        assertEquals(60, layout.getChildAt(1).getMeasuredWidth());
        assertEquals(0, layout.getChildAt(1).getRight());
        assertEquals(80, layout.getChildAt(0).getLeft());
        assertEquals(0, layout.getChildAt(3).getLeft());
        assertEquals(layout.getChildAt(0), layout.getReorderedFlexItemAt(3));

        // an absolute match_parent child fills the container's final size, also measured at most
        LinearLayout bar = new LinearLayout(layout.getContext());
        bar.addView(new View(layout.getContext()), 20, 10);
        FlexLayout.ExtendedLayoutParams barParams = new FlexLayout.ExtendedLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);
        barParams.setAbsolute(true);
        layout.addView(bar, barParams);
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(130, bar.getMeasuredWidth());
    }
}
