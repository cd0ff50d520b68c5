package com.dorrobex.drawable.layer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowDrawableTest {

    /**
     * Sides of different widths and colours go through the stretched nine-patch bitmap.
     */
    @Test
    public void unevenBordersStretchOverTheBounds() {
        GravityDrawable drawable = GravityDrawable.createWithColor(0xFFFFFFFF);
        // Side 0 is the 4px left band and side 1 the 2px top band, as the pixels below show.
        drawable.setOffsetAndColor(0, 4, 0xFFFF0000);
        drawable.setOffsetAndColor(1, 2, 0xFF0000FF);
        drawable.setBounds(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // the bands keep their widths: 4px on the left, 2px on top
        assertEquals(0xFFFF0000, bitmap.getPixel(3, 30));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(5, 30));
        // y = 1 lies inside the 2px top band; y = 3 is past it.
        assertEquals(0xFF0000FF, bitmap.getPixel(50, 1));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(50, 3));
        // Right and bottom have no band, so the far corner is fill.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(99, 59));
    }

    /**
     * A top band alone under rounded corners: no side band, so the corners' lines to the curve are
     * vertical.
     */
    @Test
    public void roundedTopBandWithoutSideBands() {
        GravityDrawable drawable = GravityDrawable.createWithColor(0xFFFFFFFF);
        drawable.setOffsetAndColor(1, 4, 0xFFFF0000);
        // A radius of 10 rounds the corners.
        drawable.setCornerRadius(10);
        drawable.setBounds(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // The 4px band: y = 1 is red, and y = 6 is the white fill.
        assertEquals(0xFFFF0000, bitmap.getPixel(50, 1));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(50, 6));
    }
}
