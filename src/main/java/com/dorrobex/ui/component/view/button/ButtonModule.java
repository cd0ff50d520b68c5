/*
 * Builds each "button" as a Button with the card background. Styling and event binding go through
 * Button-typed hooks that subclasses may override. The base getProHandler and listen only cast the
 * view and forward it, so both hooks receive a Button.
 */
package com.dorrobex.ui.component.view.button;

import android.view.View;
import android.widget.Button;

import com.dorrobex.component.ViewModule;
import com.dorrobex.drawable.ViewBackgrounds;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.ui.text.TextStyleHandler;

/**
 * The "button" component: a Button on the card background, styled as a text. Subclasses choose
 * the handler and how each event is bound.
 */
public class ButtonModule extends ViewModule {

    private final TextStyleHandler handler;

    public ButtonModule(ComponentContext scope) {
        super(scope);
        // Created once with the module, so every button of this module shares this one handler.
        handler = new TextStyleHandler<Button>(scope);
    }

    /**
     * Ignores its argument and returns the shared handler; an override can return a handler per
     * button.
     */
    public TextStyleHandler getButtonHandler(Button button) {
        return handler;
    }

    public void bindEvent(String componentId, Button button, String event, boolean listened) {
        super.listen(componentId, button, event, listened);
    }

    @Override
    public void listen(String componentId, View view, String event, boolean listened) {
        // The cast throws ClassCastException for any view that is not a Button.
        bindEvent(componentId, (Button) view, event, listened);
    }

    @Override
    public View createView(AttrObject argument) {
        Button button = new Button(getContext());
        ViewBackgrounds.applyCardBackground(button);
        return button;
    }

    @Override
    public ProxyHandler getProHandler(Object target) {
        return getButtonHandler((Button) target);
    }

    @Override
    public String getType() {
        return "button";
    }
}
