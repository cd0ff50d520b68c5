package com.dorrobex.richtext;

import android.view.View;

import com.dorrobex.core.AttrObject;
import com.dorrobex.core.ComponentContext;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.core.view.PropertyHandler;

import java.util.Iterator;

public class RichTextPropertyHandler extends PropertyHandler {

    static final String[] mediaTags = new String[] {
        "img", "image", "input"
    };

    public RichTextPropertyHandler(ComponentContext context) {
        super(context);
    }

    /**
     * An empty or absent "nodes" value leaves the view's current nodes unchanged.
     */
    private void applyNodes(RichTextNodeView view, AttrObject attributes) {
        String content = attributes.optString("nodes");
        if (!StringUtils.isEmpty(content)) {
            view.setNodes(content);
        }
    }

    public void applyProperties(RichTextNodeView view, AttrObject attributes) {
        Iterator<String> iterator = attributes.keys().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            switch (key) {
                case "nodes":
                    applyNodes(view, attributes);
                    // Returning here stops the loop, so keys after "nodes" are not looked at.
                    return;
            }

        }
    }

    @Override
    public void set(View view, AttrObject attributes) {
        applyProperties((RichTextNodeView) view, attributes);
    }

}
