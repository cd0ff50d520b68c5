/*
 * Applies CSS-like background keys from an AttrObject to a View and returns the keys it did not
 * use. apply hands off to applyBackgroundProperties, which walks the keys, sends each background
 * key to its own method and copies every other key into a new object from src.createEmpty().
 * Color, image content, tile mode, position and size are all written into the same
 * GravityDrawable, obtained with ViewStyler.obtainBackground(view, true). Image URLs go through
 * the context's ImageLoader, and the drawable's content is set later, in the load callback, not
 * during apply.
 */
package com.dorrobex.layout.style;

import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.image.DrawableCallback;
import com.dorrobex.engine.image.ImageLoader;
import com.dorrobex.drawable.layer.GravityDrawable;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.text.style.CssParseException;
import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.style.ViewStyler;

import java.util.Set;

/* package */ class BackgroundStyle extends StyleHandler
{
    public BackgroundStyle(ComponentContext cc)
    {
        super(cc);
    }

    /**
     * Shared by the shorthand and the backgroundPosition key. The position key passes null for v
     * when only one value is given.
     */
    private void applyPosition(View view, CssValue h, CssValue v)
    {
        ViewStyler.obtainBackground(view, true).setPosition(h, v);
    }

    /**
     * The gradient is parsed before the background is touched. A CssParseException therefore
     * leaves the existing content in place, and callers catch it.
     */
    private void applyBackgroundImage(View view, String cssGradient)
            throws CssParseException
    {
        Drawable drawable = ColorParser.parseGradient(cssGradient);
        ViewStyler.obtainBackground(view, true).setContent(drawable);
    }

    private boolean isGradient(String text)
    {
        // Only a value that starts with exactly "linear-gradient" counts. Any other gradient
        // function, or leading whitespace, fails this check and falls through to the color or url
        // handling.
        return text.startsWith("linear-gradient");
    }

    private AttrObject applyBackgroundProperties(View view, AttrObject src)
    {
        // Keys this handler does not apply are collected here, so the caller gets back only the
        // leftovers.
        AttrObject remain = src.createEmpty();

        Set<String> keys = src.keySet();
        for (final String name : keys) {
            // Each branch reads its value from src again; name is used only to pick the branch.
            // When background and a longhand key both touch the same drawable state, whichever key
            // the loop visits later wins.
            switch (name) {
            case "backgroundColor":
                applyBackgroundColorProperty(view, src);
                break;

            case "background":
                applyBackgroundShorthand(view, src);
                break;

            case "backgroundImage":
                applyBackgroundImageProperty(view, src);
                break;

            case "backgroundPosition":
                applyBackgroundPositionProperty(view, src);
                break;

            case "backgroundSize":
                applyBackgroundSizeProperty(view, src);
                break;

            case "backgroundRepeat":
                applyBackgroundRepeatProperty(view, src);
                break;

            default:
                remain.put(name, src.get(name));
                break;
            }
        }
        
        return remain;
    }

    /**
     * A null color leaves colorValue at 0, so a missing value sets the color to 0 rather than
     * keeping the old one.
     */
    private void applyBackgroundColor(View view, String color)
    {
        int colorValue = 0;
        try {
            if (color != null) {
                colorValue = ColorParser.parseColor(color);
            }
            // setColor is inside the try, so a color that fails to parse skips the call and the
            // previous color stays.
            obtainBackground(view).setColor(colorValue);
        } catch (CssParseException e) {
            e.printStackTrace();
        }
    }

    private static GravityDrawable obtainBackground(View view)
    {
        return ViewStyler.obtainBackground(view, true);
    }

    /**
     * The whole value is tried first as a gradient, then as one color. Only otherwise is it split
     * on whitespace, and the tokens are read in a fixed order: color, url argument, repeat
     * keyword, then position.
     */
    private void applyBackgroundShorthand(View view, AttrObject src)
    {
        String text = src.optString("background");
        // Empty text, as judged by isEmptyText, leaves every background setting unchanged.
        if (CssValueParser.isEmptyText(text)) {
            return;
        }

        // linear-gradient
        if (isGradient(text)) {
            try {
                applyBackgroundImage(view, text);
            } catch (CssParseException e) {
                e.printStackTrace();
            }
            return;
        }

        // color
        if (ColorParser.isColor(text)) {
            applyBackgroundColor(view, text);
            return;
        }

        String[] tokens = CssValueParser.splitWhitespace(text);

        // 1. color
        String colorName = CssValueParser.takeColor(tokens);
        if (colorName != null) {
            applyBackgroundColor(view, colorName);
        } else {
            applyBackgroundColor(view, colorName);
        }

        // 2. background image
        String url = CssValueParser.takeFunctionArgument(tokens);
        // A url token is loaded only when src has a base URL to resolve it against. Without one,
        // the image is skipped. The backgroundImage key, by contrast, loads its extracted URL
        // directly.
        String base = src.getBaseUrl();
        if (base != null && url != null) {
            url = getContext().getUrlResolver().resolve(base, url);
            // The resolver may return null, in which case nothing is loaded.
            if (url != null) {
                loadBackgroundImage(view, url);
            }
        }

        // 3. repeat mode
        String repeat = CssValueParser.takeRepeatKeyword(tokens);
        if (repeat != null) {
            applyBackgroundRepeat(view, repeat);
        }

        // 4. position
        CssValue[] position = CssValueParser.parseBoxValues(tokens);
        if (position != null) {
            applyPosition(view, position[0], position[1]);
        }

    }

    /**
     * Maps a keyword to a pair of tile modes and leaves the axis that does not repeat as null:
     * "repeat-x" gives (REPEAT, null) and "repeat-y" gives (null, REPEAT). "no-repeat" and unknown
     * words return early, so they never reset a tile mode set earlier.
     */
    private void applyBackgroundRepeat(View receiver, String name)
    {
        Shader.TileMode hori = null;
        Shader.TileMode vert = null;
        switch (name) {
        case "repeat":
            hori = Shader.TileMode.REPEAT;
            vert = Shader.TileMode.REPEAT;
            break;

        case "repeat-x":
            hori = Shader.TileMode.REPEAT;
            break;

        case "repeat-y":
            vert = Shader.TileMode.REPEAT;
            break;

        case "no-repeat":
            return;

        default:
            return;
        }

        obtainBackground(receiver).setTileMode(hori, vert);
    }

    private void applyBackgroundColorProperty(View view, AttrObject src)
    {
        applyBackgroundColor(view, src.optString("backgroundColor"));
    }

    /**
     * The request asks for wrap-content size with caching off. The view is final so the callback
     * can capture it. When the load completes, the result replaces whatever content the drawable
     * holds then, including a gradient set in the meantime.
     */
    private void loadBackgroundImage(final View view, String url)
    {
        ImageLoader.ImageRequest request = ImageLoader.createRequest(url);
        request.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        request.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        request.cache = false;
        getContext().getImageLoader().load(request, new DrawableCallback() {
            @Override
            public void onLoaded(Drawable result)
            {
                obtainBackground(view).setContent(result);
            }
        });
    }

    /**
     * A gradient is parsed at once. Any other text is treated as url(...), and its parenthesized
     * part is loaded with no base-URL resolution. A null result from extractParenthesized changes
     * nothing.
     */
    private void applyBackgroundImageProperty(View view, AttrObject src)
    {
        String text = src.optString("backgroundImage");
        if (isGradient(text)) {
            try {
                applyBackgroundImage(view, text);
            } catch (CssParseException e) {
                e.printStackTrace();
            }
            return;
        }
        // url(file://xxx.png)
        String url = CssValueParser.extractParenthesized(text);
        if (url != null) {
            loadBackgroundImage(view, url);
        }
    }

    private void applyBackgroundRepeatProperty(View view, AttrObject src)
    {
        String value = src.optString("backgroundRepeat");
        if (value != null) {
            applyBackgroundRepeat(view, value);
        }
    }

    private void applyBackgroundPositionProperty(View view, AttrObject src)
    {
        // One value gives (values[0], null) and two give (values[0], values[1]); any further
        // values are ignored.
        String value = src.optString("backgroundPosition");
        if (value != null) {
            CssValue list = CssValueParser.parseSpaced(value);
            CssValue[] values = list.toArray();
            if (value != null) {
                applyPosition(view, values[0], values.length > 1 ? values[1] : null);
            }
        }
    }

    /**
     * The background drawable is obtained even when backgroundSize has no value. One size value
     * sets the width and passes null for the height, while two or more use the first two.
     */
    private void applyBackgroundSizeProperty(View view, AttrObject src)
    {
        GravityDrawable background = obtainBackground(view);
        String value = src.optString("backgroundSize");
        if (value != null) {
            CssValue list = CssValueParser.parseSpaced(value);
            CssValue[] values = list.toArray();
            if (1 == values.length) {
                background.setSize(values[0], null);
            } else {
                background.setSize(values[0], values[1]);
            }
        }
    }

    @Override
    public AttrObject apply(View view, AttrObject src)
    {
        return applyBackgroundProperties(view, src);
    }
}
