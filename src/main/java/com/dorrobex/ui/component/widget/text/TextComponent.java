/*
 * Creates each "text" element as an AutoLinesTextView and answers every property request with the
 * one handler built with the module, whatever the target.
 */
package com.dorrobex.ui.component.widget.text;

import android.view.View;

import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.ui.text.AutoLinesTextView;
import com.dorrobex.ui.text.TextStyleHandler;

/**
 * The "text" component: an AutoLinesTextView styled by one TextStyleHandler shared by all texts.
 */
public class TextComponent extends ViewModule {

    private final TextStyleHandler handler;

    public TextComponent(ComponentContext scope) {
        super(scope);
        // Typed to AutoLinesTextView, the class of every view createView returns.
        handler = new TextStyleHandler<AutoLinesTextView>(scope);
    }

    @Override
    public String getType() {
        return "text";
    }

    @Override
    public View createView(AttrObject argument) {
        // No attributes are applied at creation.
        return new AutoLinesTextView(getContext());
    }

    @Override
    public ProxyHandler getProHandler(Object target) {
        return handler;
    }
}
