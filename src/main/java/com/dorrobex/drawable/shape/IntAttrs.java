package com.dorrobex.drawable.shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Int slots holding colours; two fully transparent colours count as equal.
 */
public class IntAttrs extends ValueTable<Integer> {

    /**
     * Size of the serialized nine-patch header (Res_png_9patch).
     */
    private static final int HEADER_SIZE = 32;
    /**
     * Colour hint meaning the region is not a single colour.
     */
    private static final int NO_COLOR = 0x00000001;

    @Override
    protected boolean valuesEqual(Integer a, Integer b) {
        // Transparent colours differ in RGB but draw the same.
        return isSameOrZero(a, b);
    }

    /**
     * Builds the nine-patch chunk for a bitmap whose stretchable area spans left..right and
     * top..bottom: two x divs, two y divs, nine regions, no padding, in native byte order.
     */
    public static byte[] toNinePatchChunk(int top, int right, int bottom, int left) {
        final int divs = 2;
        final int colors = 9;
        final int xDivsOffset = HEADER_SIZE;
        final int yDivsOffset = xDivsOffset + divs * 4;
        final int colorsOffset = yDivsOffset + divs * 4;
        // Header 32 bytes, x divs at 32, y divs at 40, colours at 48, and 84 bytes in all; native
        // order because the platform reads the chunk in the device's byte order.
        ByteBuffer buffer = ByteBuffer.allocate(colorsOffset + colors * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1); // wasDeserialized
        buffer.put((byte) divs);
        buffer.put((byte) divs);
        buffer.put((byte) colors);
        buffer.putInt(xDivsOffset);
        buffer.putInt(yDivsOffset);
        // padding left, right, top, bottom
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(colorsOffset);
        // The divs are written as left, right, then top, bottom, unlike the parameter order.
        buffer.putInt(left);
        buffer.putInt(right);
        buffer.putInt(top);
        buffer.putInt(bottom);
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
