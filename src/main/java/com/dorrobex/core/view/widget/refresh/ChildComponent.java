package com.dorrobex.core.view.widget.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Custom refresher content of a ScrollBaseView. Type 0 is fixed (a FixedChildComponent that stays
 * behind the content); any other type moves with the pull.
 */
public class ChildComponent extends FrameLayout {

    public ChildComponent(Context context) {
        super(context);
    }

    /**
     * Always 1 here, so a plain ChildComponent moves with the pull.
     */
    public int getChildType() {
        return 1;
    }
}
