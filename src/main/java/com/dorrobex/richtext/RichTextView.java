/*
 * A TextView that shows HTML through a RichTextRenderer; TextViewHelper resets its text style on
 * creation.
 */
package com.dorrobex.richtext;

import android.content.Context;
import android.widget.TextView;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.text.style.TextViewHelper;

public class RichTextView extends TextView {

    private RichTextRenderer renderer;

    public RichTextView(ComponentContext context) {
        this(context.getContext());

        renderer = new RichTextRenderer(context);
    }

    public RichTextView(Context context) {
        super(context);

        TextViewHelper.resetTextStyle(this);
    }

    /**
     * Needs the ComponentContext constructor, because only that constructor creates the renderer.
     */
    public void setHtml(String html) {
        renderer.setSource(html);
        renderer.attachTo(this);
    }

}
