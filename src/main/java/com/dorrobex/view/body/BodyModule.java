/*
 * Registers "body" as a BodyView whose default attributes set flex to 1, so by default the root
 * takes the free space of its parent.
 */
package com.dorrobex.view.body;

import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;

/**
 * The "body" component: the page's root view, filling the page.
 */
public class BodyModule extends ViewModule<BodyView> {

    public BodyModule(ComponentContext scope) {
        super(scope);
    }

    @Override
    public String getType() {
        return "body";
    }

    @Override
    public AttrObject getDefault() {
        return AttrObject.of("flex", "1");
    }

    @Override
    public BodyView createView(AttrObject argument) {
        return new BodyView(getScope());
    }
}
