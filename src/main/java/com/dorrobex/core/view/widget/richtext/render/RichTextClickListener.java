package com.dorrobex.core.view.widget.richtext.render;

import android.content.Context;

import java.util.List;

/**
 * Taps on the links and images of a rendered text.
 */
public interface RichTextClickListener {

    /**
     * Called only when set before rendering; url is the link target as the HTML gives it.
     */
    void onLinkClick(Context context, String url);

    /**
     * @param imageUrls the sources of all images of the text, in order
     * @param index     the tapped one
     */
    void onImageClick(Context context, List<String> imageUrls, int index);
}
