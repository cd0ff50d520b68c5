/*
 * Turns an HTML string into styled text for a TextView, with a holder drawable standing in for
 * each image while the callback loads it. render parses the HTML and collects the image sources in
 * parse order. When a click listener is set, it swaps the link spans for its own clickable spans
 * and adds one over each image. Each finished load changes the holder's content and sets the text
 * again, so the layout takes the image's size. The callback must be set before render, since
 * parsing asks it for the placeholder.
 */
package com.dorrobex.core.view.widget.richtext.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.text.style.span.HtmlTagHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders an HTML text into a TextView. Each image shows the callback's placeholder, then the
 * loaded image (or the error drawable); links and images are tapped through the click listener.
 */
public class RichTextEngine {

    private final String html;

    /**
     * Must be set before render; both parsing and loading call it directly.
     */
    private RichTextCallback callback;

    /**
     * Optional; when null, links keep their URLSpans and images get no click span.
     */
    private RichTextClickListener clickListener;

    private RichTextEngine(String html) {
        this.html = html;
    }

    public static RichTextEngine create(String html) {
        return new RichTextEngine(html);
    }

    public void setCallback(RichTextCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(RichTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void render(final TextView view) {
        final List<String> imageUrls = new ArrayList<>();
        // Html.fromHtml calls the getter once per img tag as it parses, so imageUrls ends up in
        // document order.
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                imageUrls.add(source);
                ImageHolder holder = new ImageHolder();
                holder.show(callback.getPlaceholder());
                load(view, source, holder);
                // The holder is returned at once with the placeholder's size; the loaded image
                // replaces its content later.
                return holder;
            }
        }, new HtmlTagHandler());
        // A mutable copy, so spans can be removed and added.
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        if (clickListener != null) {
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                replace(text, span, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener receives the URL instead of the span's default handling.
                        clickListener.onLinkClick(widget.getContext(), span.getURL());
                    }
                });
            }
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = 0; i < images.length; i++) {
                final int index = i;
                // Added over the ImageSpan's range next to it, so the image still draws. A tap
                // reports the whole list together with this span's position in the getSpans
                // result.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickListener.onImageClick(widget.getContext(), imageUrls, index);
                    }
                }, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        // Without LinkMovementMethod, the TextView would not pass taps to clickable spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Gives the old span's range to the new span, removing the old one first.
     */
    private static void replace(SpannableStringBuilder text, Object span, Object with) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        text.setSpan(with, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void load(final TextView view, String source, final ImageHolder holder) {
        callback.loadImage(source, new RichTextCallback.ImageLoadCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                int maxWidth = callback.getWidth();
                // Scales only down, keeps the aspect ratio, and only applies when the width is
                // positive. Example: a 1200x800 image with width 600 gets height 800*600/1200 =
                // 400 and width 600; integer division drops any fraction.
                if (callback.shouldAutoSize() && maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // The holder takes the image's bounds, so setting the text again below measures
                // the span at the new size.
                holder.show(drawable);
                // lays the text out again around the image's new size
                view.setText(view.getText());
            }

            @Override
            public void onFailed() {
                Drawable error = callback.getErrorDrawable();
                // With no error drawable, the placeholder stays.
                if (error != null) {
                    error.setBounds(0, 0, error.getIntrinsicWidth(), error.getIntrinsicHeight());
                    holder.show(error);
                    view.setText(view.getText());
                }
            }
        });
    }

    /**
     * The drawable the text keeps for an image; what it shows changes as the image loads.
     */
    private static class ImageHolder extends Drawable {

        /**
         * Null draws nothing; show(null) keeps the previous bounds.
         */
        private Drawable content;

        void show(Drawable drawable) {
            content = drawable;
            if (drawable != null) {
                // A drawable without bounds gets its intrinsic size.
                if (drawable.getBounds().isEmpty()) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                setBounds(drawable.getBounds());
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (content != null) {
                content.draw(canvas);
            }
        }

        /**
         * Alpha and colour filter are ignored; the content draws as it is.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
