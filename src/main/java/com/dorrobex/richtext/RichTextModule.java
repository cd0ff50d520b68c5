/*
 * Registers the rich-text component type: each view it creates is a new RichTextView on the
 * component scope, and property updates for every such view go through one shared handler.
 */
package com.dorrobex.richtext;

import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ProxyHandler;

/**
 * The "rich-text" component: a RichTextView showing the HTML of its "nodes".
 */
public class RichTextModule extends ViewModule<RichTextView> {

    private final RichTextPropertyHandler handler;

    public RichTextModule(ComponentContext scope) {
        super(scope);
        handler = new RichTextPropertyHandler(scope);
    }

    @Override
    public String getType() {
        return "rich-text";
    }

    @Override
    public RichTextView createView(AttrObject argument) {
        return new RichTextView(getScope());
    }

    @Override
    @SuppressWarnings("unchecked")
    public ProxyHandler<RichTextView> getProHandler(RichTextView target) {
        // The target is not used: the single handler built in the constructor serves every view.
        return handler;
    }
}
