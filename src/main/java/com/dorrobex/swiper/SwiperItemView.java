/*
 * Component view for one swiper page, with a reusable flag that SwiperLayout.addView reads to
 * choose between template and fixed page.
 */
package com.dorrobex.swiper;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.core.module.widget.view.ComponentView;

public class SwiperItemView extends ComponentView {

    private boolean reusable;

    public SwiperItemView(ComponentContext context) {
        super(context);
    }

    public void setReusable(boolean reusable) {
        this.reusable = reusable;
    }

    public boolean isReusable() {
        return reusable;
    }
}
