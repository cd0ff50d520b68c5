/*
 * Renders an HTML string into a TextView through RichTextEngine, supplying images and click
 * handling. setSource builds a fresh engine for the string. attachTo must follow it, since it
 * wires the render callback and link listener onto that engine and starts rendering into the given
 * view. Images are fetched through the context's image loader after their URL is resolved, and are
 * sized to the text view's content width.
 */
package com.dorrobex.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.engine.image.DrawableCallback;
import com.dorrobex.engine.image.ImageLoader;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.core.view.widget.richtext.render.RichTextCallback;
import com.dorrobex.core.view.widget.richtext.render.RichTextClickListener;
import com.dorrobex.core.view.widget.richtext.render.RichTextEngine;

import java.util.List;

class RichTextRenderer {

    private final ComponentContext context;
    private final ImageLoader imageLoader;

    private TextView textView;
    private String html;
    private RichTextEngine engine;

    RichTextRenderer(ComponentContext context) {
        this.context = context;
        this.imageLoader = this.context.getImageLoader();
    }

    /**
     * Screen width less the text view's horizontal padding; e.g. a 1080 px screen with 24 px
     * padding on each side gives 1032. It needs attachTo to have set textView first.
     */
    private int getContentWidth() {
        return DensityUtils.screenWidth - textView.getPaddingLeft() - textView.getPaddingRight();
    }

    void attachTo(TextView view) {
        this.textView = view;

        // setSource must run first, because the engine is created there.
        engine.setCallback(new RenderCallback());
        engine.setClickListener(new LinkClickListener());
        engine.render(view);
    }

    void setSource(String html) {
        this.html = html;
        this.engine = RichTextEngine.create(this.html);
    }

    /**
     * Clicks are only logged; no navigation happens.
     */
    private class LinkClickListener implements RichTextClickListener {

        @Override
        public void onLinkClick(Context context, String url) {
            Log.d("acw", "onLinkClick, url: " + url);
        }

        @Override
        public void onImageClick(Context context, List<String> imageUrls, int position) {
            Log.d("acw", "onImageClick, position: " + position + ", url: " + imageUrls.get(position));
        }

    }

    private class RenderCallback implements RichTextCallback {

        @Override
        public Drawable getPlaceholder() {
            return null;
        }

        @Override
        public void loadImage(String source, final RichTextCallback.ImageLoadCallback callback) {
            // Empty sources and those that ModuleUtils rejects fail straight away, without
            // reaching the loader.
            if (StringUtils.isEmpty(source) || ModuleUtils.isInvalidSource(source)) {
                callback.onFailed();
                return;
            }

            // The source is resolved against the context before loading, and the request asks for
            // wrap-content size with caching off.
            ImageLoader.ImageRequest request = ImageLoader.createRequest(context.getUrlResolver().resolve(source));
            request.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            request.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            request.cache = false;

            imageLoader.load(request, new DrawableCallback() {

                @Override
                public void onLoaded(Drawable drawable) {
                    callback.onLoaded(drawable);
                }

                @Override
                public void onError(Drawable drawable) {
                    callback.onFailed();
                }

            });
        }

        @Override
        public Drawable getErrorDrawable() {
            return null;
        }

        @Override
        public boolean shouldAutoSize() {
            return true;
        }

        @Override
        public int getWidth() {
            return getContentWidth();
        }

    }

}
