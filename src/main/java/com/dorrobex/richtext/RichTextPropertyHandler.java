/*
 * Applies a rich-text view's attributes. Of all the keys, only "nodes" has an effect: its string
 * is handed to the view as HTML.
 */
package com.dorrobex.richtext;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.component.PropertyHandler;

import java.util.Iterator;

public class RichTextPropertyHandler extends PropertyHandler {

    static final String[] mediaTags = new String[] {
        "img", "image", "input"
    };

    public RichTextPropertyHandler(ComponentContext context) {
        super(context);
    }

    private void applyNodes(RichTextView view, AttrObject attributes) {
        String content = attributes.optString("nodes");
        // An empty or missing value leaves the view's current content untouched.
        if (!StringUtils.isEmpty(content)) {
            view.setHtml(content);
        }
    }

    public void applyProperties(RichTextView view, AttrObject attributes) {
        Iterator<String> iterator = attributes.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();

            switch (key) {
                case "nodes":
                    applyNodes(view, attributes);
                    // Returning here ends the loop, so keys that come after "nodes" in iteration
                    // order are never looked at.
                    return;
            }

        }
    }

    @Override
    public void set(View view, AttrObject attributes) {
        // Any view other than a RichTextView fails the cast with a ClassCastException.
        applyProperties((RichTextView) view, attributes);
    }

}
