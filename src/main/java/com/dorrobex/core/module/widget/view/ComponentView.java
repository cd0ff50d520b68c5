package com.dorrobex.core.module.widget.view;

import android.view.View;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.core.view.widget.group.ViewContainer;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;

import java.util.ArrayList;
import java.util.List;

/**
 * A flex container that keeps the tree it was built from, so that copies of it can be made and
 * bound to data rows.
 */
public class ComponentView extends BaseControl {

    /**
     * Copies are built outside the page: their descendants are registered nowhere.
     */
    private static final ViewContainer DETACHED = new ViewContainer() {
        // Children of copies are registered nowhere.
        @Override
        public void addChild(View child) {
        }

        @Override
        public String getTemplateKey() {
            // Copies render no template.
            return null;
        }

        @Override
        public View findChild(String name) {
            return null;
        }
    };

    private final ComponentContext scope;

    /**
     * null until setTemplate. cloneView returns null until then.
     */
    private AttrObject template;

    public ComponentView(ComponentContext scope) {
        super(scope);
        this.scope = scope;
    }

    public void setTemplate(AttrObject template) {
        this.template = template;
    }

    /**
     * Applies the row's values to the "$bind" attributes of this view and its descendants.
     */
    public void bindData(int index, Object data) {
        ModuleUtils.bindData(scope, this, data, index);
    }

    /**
     * A new view built from the template tree on each call, or null without a tree. The copies
     * carry no ids or events, so they never replace the template's registration.
     */
    public View cloneView() {
        // The template itself is left as it was. Only its stripped copy is built.
        return template != null ? ModuleUtils.createViewTree(scope, DETACHED, withoutIds(template)) : null;
    }

    private static AttrObject withoutIds(AttrObject node) {
        AttrObject copy = node.createEmpty();
        for (String key : node.keySet()) {
            // id and events are dropped at every level of the tree.
            if (!"id".equals(key) && !"events".equals(key)) {
                copy.put(key, node.get(key));
            }
        }
        // The children copied in the loop above are replaced by stripped copies, built
        // recursively.
        List<AttrObject> children = node.optList("children", AttrObject.class);
        if (children != null) {
            List<AttrObject> copies = new ArrayList<>();
            for (AttrObject child : children) {
                copies.add(withoutIds(child));
            }
            copy.put("children", copies);
        }
        return copy;
    }
}
