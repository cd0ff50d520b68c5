/*
 * Backs the "label" type as a text view whose clicks are handled by LabelClickListener instead of
 * the inherited event wiring. listen drops click events and passes every other event to
 * TextComponent. postCreate installs a plain LabelClickListener. set applies the inherited
 * properties, then replaces that listener with one aimed at the view named by a "for" attribute
 * when that id resolves. createView relies on TextComponent building an AutoLinesTextView, since
 * the cast throws otherwise.
 */
package com.dorrobex.ui.label;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.component.listener.EventNameUtils;
import com.dorrobex.ui.component.widget.text.TextComponent;
import com.dorrobex.ui.text.AutoLinesTextView;

public class LabelComponent extends TextComponent {

    public LabelComponent(ComponentContext context) {
        super(context);
    }

    @Override
    public void listen(String componentId, View component, String eventType, boolean enabled) {
        if (!EventNameUtils.isClickEvent(eventType)) {
            super.listen(componentId, component, eventType, enabled);
        }
    }

    @Override
    public void postCreate(String componentId, View component) {
        super.postCreate(componentId, component);
        component.setOnClickListener(new LabelClickListener(component));
    }

    @Override
    public void set(View component, AttrObject properties) {
        super.set(component, properties);
        bindForTarget(component, properties);
    }

    private void bindForTarget(View component, AttrObject properties) {
        if (properties.has("for")) {
            String id = properties.optString("for");
            // If no view answers to this id, the listener installed in postCreate stays in place.
            View target = queryViewById(id);
            if (target != null) {
                LabelClickListener listener = new LabelClickListener(component);
                listener.setTarget(target);
                component.setOnClickListener(listener);
            }
        }
    }

    @Override
    public View createView(AttrObject properties) {
        AutoLinesTextView textView = (AutoLinesTextView) super.createView(properties);
        textView.setAlignmentMode(0);
        return textView;
    }

    @Override
    public String getType() {
        return "label";
    }
}
