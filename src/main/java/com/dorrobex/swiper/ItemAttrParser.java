package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.core.AttrObject;
import com.dorrobex.core.ComponentContext;
import com.dorrobex.core.module.PropertyHandler;

import java.util.Iterator;
import java.util.Set;

public class ItemAttrParser extends PropertyHandler {

    public ItemAttrParser(ComponentContext scope) {
        super(scope);
    }

    private void parseReusable(SwiperItemView view, AttrObject params) {
        Boolean reusable = params.getBooleanAttr("reusable");
        if (reusable != null) {
            view.setReusable(reusable);
        }
    }

    /**
     * Only the reusable key is acted on; all other keys are skipped.
     */
    public void parseAttributes(SwiperItemView view, AttrObject params) {
        Set<String> paramsAsSet = params.attrKeys();
        Iterator<String> paramIter = paramsAsSet.iterator();
        while (paramIter.hasNext()) {
            String key = paramIter.next();
            // Only the first recognized attribute is applied.
            switch (key) {
                case "reusable":
                    parseReusable(view, params);
                    // The return ends the loop, so any keys after this one are not read.
                    return;

            }
        }
    }

    @Override
    public void set(View target, AttrObject params) {
        parseAttributes((SwiperItemView) target, params);
    }
}
