/*
 * Applies script attributes to a single swiper item view, and "reusable" is the only key it
 * recognizes. That flag later decides in SwiperLayout.addView whether the item serves as the page
 * template or becomes a fixed page.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.component.PropertyHandler;

import java.util.Iterator;
import java.util.Set;

public class ItemAttrParser extends PropertyHandler {

    public ItemAttrParser(ComponentContext scope) {
        super(scope);
    }

    private void parseReusable(SwiperItemView view, AttrObject params) {
        Boolean reusable = params.optBoolean("reusable");
        // A null from optBoolean leaves the current flag unchanged.
        if (reusable != null) {
            view.setReusable(reusable);
        }
    }

    public void parseAttributes(SwiperItemView view, AttrObject params) {
        Set<String> paramsAsSet = params.keySet();
        Iterator<String> paramIter = paramsAsSet.iterator();
        while (paramIter.hasNext()) {
            String key = paramIter.next();
            // Only the first recognized attribute is applied.
            switch (key) {
                case "reusable":
                    parseReusable(view, params);
                    return;

            }
        }
    }

    @Override
    public void set(View target, AttrObject params) {
        // The target is cast to SwiperItemView, so this handler must only be used for views of
        // that type.
        parseAttributes((SwiperItemView) target, params);
    }
}
