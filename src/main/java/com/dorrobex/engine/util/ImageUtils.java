package com.dorrobex.engine.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorrobex.engine.ComponentContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The shown image as a source the loader reads back: its bitmap saved as a PNG in the cache
     * folder (once per bitmap), as a path. Null without a bitmap image or when it can't be saved.
     */
    public static Object toSource(ComponentContext scope, Drawable drawable) {
        // Only a BitmapDrawable with a bitmap can be saved.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Named by the bitmap's identity hash code, so the same bitmap object maps to the same
        // file and an existing file is reused without writing.
        File file = new File(scope.getContext().getCacheDir(),
                "image-" + Integer.toHexString(System.identityHashCode(bitmap)) + ".png");
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        // A plain path, which ImageLoader opens as a file.
        return file.getPath();
    }
}
