package com.dorrobex.core.view.widget.refresh;

import android.content.Context;

/**
 * Refresher content that stays in place while the content is pulled away from it.
 */
public class FixedChildComponent extends ChildComponent {

    public FixedChildComponent(Context context) {
        super(context);
    }

    @Override
    public int getChildType() {
        // ScrollBaseView never moves instances of this class during a pull.
        return 0;
    }
}
