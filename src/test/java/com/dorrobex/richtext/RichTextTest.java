/*
 * Renders a rich-text node from an HTML nodes string and checks the spans in the resulting text.
 * TestPage.png supplies an image source. The test waits for the image loader, then reads the text,
 * clickable spans and image spans. An image with a javascript: source stays as an empty
 * placeholder.
 */
package com.dorrobex.richtext;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;

import com.dorrobex.engine.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job f: rich text from "nodes", its image loaded through the ImageLoader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextTest {

    @Test
    public void nodesRenderWithLinksAndLoadedImages() throws Exception {
        String image = TestPage.png(40, 20, 0xffff0000);
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'rich-text',id:'r',attributes:{"
                + "nodes:\"<b>Hi</b> <a href='https://example.org/'>link</a> <img src='" + image + "'>"
                + "<img src='javascript:x'>\"}}]}", "");
        // The image spans are read only after this wait, so the first image's bounds already
        // reflect the loaded image.
        p.waitForImages();
        RichTextView view = p.view("r");
        Spanned text = (Spanned) view.getText();
        // Each img becomes one U+FFFC character, while b only styles 'Hi'.
        assertEquals("Hi link \uFFFC\uFFFC", text.toString());
        // the link and each image are clickable
        assertEquals(3, text.getSpans(0, text.length(), ClickableSpan.class).length);
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        // Bounds equal to the 40x20 image show that it was decoded.
        assertEquals(new Rect(0, 0, 40, 20), images[0].getDrawable().getBounds());
        // a source of another scheme is never loaded
        assertEquals(new Rect(), images[1].getDrawable().getBounds());
    }
}
