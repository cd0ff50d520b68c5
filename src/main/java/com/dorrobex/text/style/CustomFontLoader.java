package com.dorrobex.text.style;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads font files named in fontFamily (".ttf" or ".otf"): an absolute path or file:// URL is
 * read from the file system, anything else (or file:///android_asset/...) from the app's assets.
 * Loaded typefaces are cached by name.
 */
public class CustomFontLoader {

    /**
     * Checked before FILE_PREFIX, which it also starts with. Reversing the order would read asset
     * paths from the file system.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String FILE_PREFIX = "file://";
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static boolean isCustomFont(String family) {
        if (family == null) {
            return false;
        }
        // Locale.US keeps the lowercase conversion the same under any default locale.
        String name = family.trim().toLowerCase(Locale.US);
        return name.endsWith(".ttf") || name.endsWith(".otf");
    }

    /**
     * Sets the loaded typeface keeping the view's current bold/italic style. A font that cannot be
     * loaded leaves the view's typeface as it is.
     */
    public static void apply(TextView text, String family) {
        // family must be non-null. Trimming keeps " a.ttf" and "a.ttf" on one cache entry.
        Typeface typeface = load(text.getContext(), family.trim());
        if (typeface != null) {
            int style = text.getTypeface() != null ? text.getTypeface().getStyle() : Typeface.NORMAL;
            // Passing the old style lets the platform synthesize bold or italic on the new
            // typeface.
            text.setTypeface(typeface, style);
        }
    }

    /**
     * synchronized guards the shared HashMap when views on several threads load fonts.
     */
    private static synchronized Typeface load(Context context, String family) {
        Typeface typeface = cache.get(family);
        if (typeface == null) {
            try {
                if (family.startsWith(ASSET_PREFIX)) {
                    typeface = Typeface.createFromAsset(context.getAssets(), family.substring(ASSET_PREFIX.length()));
                } else if (family.startsWith(FILE_PREFIX)) {
                    typeface = Typeface.createFromFile(new File(family.substring(FILE_PREFIX.length())));
                } else if (family.startsWith("/")) {
                    typeface = Typeface.createFromFile(new File(family));
                } else {
                    typeface = Typeface.createFromAsset(context.getAssets(), family);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return null;
            }
            cache.put(family, typeface);
        }
        return typeface;
    }
}
