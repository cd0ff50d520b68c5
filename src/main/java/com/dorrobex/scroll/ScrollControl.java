/*
 * The operations ScrollComponent needs from its inner scroll view, so it can hold either a
 * horizontal or a vertical view behind one type and swap between them.
 */
package com.dorrobex.scroll;

import com.dorrobex.zorder.BaseControl;

interface ScrollControl {

    public int getContentEnd();

    public void scrollToEdge(int direction);

    public void setContent(BaseControl container);

    public void setScrollListener(ScrollEventHelper listener);

    public void setTouchEnabled(boolean enabled);

    public int getScrollOffset();

    public void setOverScrollEnabled(boolean enabled);

    public boolean canScrollBy(int direction);

    public void scrollTo(int x, int y);

    public void setSmoothScrollingEnabled(boolean enabled);

    public void smoothScrollTo(int x, int y);

}
