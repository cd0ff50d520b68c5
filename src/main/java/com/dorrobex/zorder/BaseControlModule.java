/*
 * Registers the generic "view" element. Each instance is a new BaseControl in the module's scope,
 * with no attributes applied at creation.
 */
package com.dorrobex.zorder;

import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;

/**
 * The "view" component: a flex container.
 */
public class BaseControlModule extends ViewModule<BaseControl> {

    public BaseControlModule(ComponentContext scope) {
        super(scope);
    }

    @Override
    public String getType() {
        return "view";
    }

    @Override
    public BaseControl createView(AttrObject argument) {
        return new BaseControl(getScope());
    }
}
