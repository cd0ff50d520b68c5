/*
 * Shows small view trees through Page.show and checks the colours that background, border, corner,
 * transform and opacity styles put in the window. Each tree is a 360x640 white root that wraps its
 * 60x40 children in rows, with a 4px margin around each child. show lays the page out, copies the
 * window into the screen bitmap, and pixel reads from that bitmap in a view's own untransformed
 * frame. Image tests write a 20x10 PNG to a temporary folder, and one test also serves it over
 * loopback HTTP. The restyling test applies new styles through StyleHandler, lays out again, and
 * compares against redrawn, which draws the view alone into a fresh bitmap.
 */
package com.dorrobex.layout.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.ui.event.EventParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The paint jobs through Page.show, checked on the window's pixels (drawn as on a device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    private static final int GREEN = 0xFF00FF00;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Set by show and used by view, pixel and the restyling test.
     */
    private Page page;

    /**
     * A 360x640 copy of the window over the page. show fills it, and pixel reads it.
     */
    private Bitmap screen;

    /**
     * Builds a fresh activity and shows the nodes inside the fixed root. baseUrl is used to
     * resolve relative url() references, and css is handed on to Page.show. Events are ignored
     * here.
     */
    private void show(String baseUrl, String css, String... nodes) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttrObject tree = AttrObject.from("{type:'view',id:'root',attributes:{style:'flex-direction:row;flex-wrap:wrap;"
                + "align-items:flex-start;background-color:#ffffff;width:360px;height:640px'},children:["
                + String.join(",", nodes) + "]}");
        tree.setBaseUrl(baseUrl);
        page = Page.show(activity, new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
            }
        }, tree, css);
        // The loop runs only when a base URL is given, which means images may be loading. It gives
        // them at most 80 × 25 ms, about 2 s, with the main looper drained each time. Without a
        // base URL the loop never runs.
        for (int i = 0; baseUrl != null && i < 80; i++) {
            // images arrive from the loader's threads through the main looper
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Exact 360x640 specs, matching the root's own size, so every test sees the same layout.
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        ShadowLooper.idleMainLooper();
        // The copy rectangle starts at the page's place in the window, so screen pixel (0,0) is
        // the page's top-left corner.
        int[] at = new int[2];
        page.getLocationInWindow(at);
        screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), new Rect(at[0], at[1], at[0] + 360, at[1] + 640), screen,
                new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int result) {
                        assertEquals(PixelCopy.SUCCESS, result);
                    }
                }, new Handler(Looper.getMainLooper()));
        // The copy result arrives on the main looper, so this drain runs the success check before
        // any test reads screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a 60x40 view with a 4px margin. The caller's style comes after these base
     * declarations, and the children are placed inside the view.
     */
    private static String node(String id, String style, String... children) {
        return "{type:'view',id:'" + id + "',attributes:{style:'width:60px;height:40px;margin:4px;" + style + "'},children:["
                + String.join(",", children) + "]}";
    }

    private View view(String id) {
        // Looks the view up by its tree id through the page's object manager.
        return page.getScope().getObjectManager().getObject(id, View.class);
    }

    /**
     * The pixel at x, y of the view's frame (before its transform).
     */
    private int pixel(String id, int x, int y) {
        int[] at = new int[2];
        int[] pageAt = new int[2];
        View view = view(id);
        ((View) view.getParent()).getLocationInWindow(at);
        page.getLocationInWindow(pageAt);
        return screen.getPixel(at[0] - pageAt[0] + view.getLeft() + x, at[1] - pageAt[1] + view.getTop() + y);
    }

    /**
     * Equal within 8 per channel (edges are antialiased).
     */
    private static void assertColor(int expected, int actual) {
        // Compares all four 8-bit channels, alpha included. On failure the message shows the
        // actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) <= 8);
        }
    }

    /**
     * A 20x10 PNG: left half red, right half blue.
     */
    private static byte[] image() {
        // The canvas is filled blue first, then clipped to the left 10 columns and filled red,
        // giving red in x 0..9 and blue in x 10..19.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BLUE);
        canvas.clipRect(0, 0, 10, 10);
        canvas.drawColor(RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void backgroundsColorGradientAndImagesFromFileAndHttp() throws Exception {
        final byte[] png = image();
        File folder = Files.createTempDirectory("paint").toFile();
        Files.write(new File(folder, "i.png").toPath(), png);
        // Port 0 picks a free port, and the real one is read back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/i.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            }
        });
        server.start();
        try {
            String http = "http://127.0.0.1:" + server.getAddress().getPort() + "/i.png";
            // The folder's file URI is the base, so url(i.png) resolves into it. The other views
            // use an absolute http URL, a bare file path and a file URI to the same image.
            show(folder.toURI().toString(), "",
                    node("color", "background-color: #00ff00"),
                    node("gradient", "background-image: linear-gradient(to right, #ff0000, #0000ff)"),
                    node("shorthand", "background: #00ff00 url(i.png) no-repeat right bottom"),
                    node("contain", "background-image: url(" + http + "); background-size: contain; background-position: center"),
                    node("sized", "background-image: url(" + new File(folder, "i.png").getPath() + "); background-size: 50% 10px"),
                    node("tiles", "background-image: url(" + folder.toURI() + "i.png); background-repeat: repeat"));
        } finally {
            // The server is stopped in finally, and only after show has already waited for the
            // images to load.
            server.stop(0);
        }
        assertColor(GREEN, pixel("color", 30, 20));
        // red on the left, blue on the right
        assertTrue(Color.red(pixel("gradient", 1, 20)) > 240 && Color.blue(pixel("gradient", 1, 20)) < 15);
        assertTrue(Color.blue(pixel("gradient", 58, 20)) > 240 && Color.red(pixel("gradient", 58, 20)) < 15);
        // right bottom: the 20x10 image in the last 20x10 pixels
        assertColor(GREEN, pixel("shorthand", 30, 20));
        // The view is 60x40, so the image fills x 40..59 and y 30..39. Red covers x 40..49 and
        // blue covers x 50..59.
        assertColor(RED, pixel("shorthand", 45, 35));
        assertColor(BLUE, pixel("shorthand", 55, 35));
        // contain: 60x30, centred vertically
        assertColor(WHITE, pixel("contain", 30, 2));
        assertColor(RED, pixel("contain", 10, 20));
        assertColor(BLUE, pixel("contain", 50, 20));
        assertColor(WHITE, pixel("contain", 30, 38));
        // 50% of 60 by 10px
        assertColor(RED, pixel("sized", 5, 5));
        // A 30x10 image: red at x 0..14, blue at x 15..29. The view has no background colour, so
        // the white root shows beyond x 29 and below y 9.
        assertColor(BLUE, pixel("sized", 25, 5));
        assertColor(WHITE, pixel("sized", 35, 5));
        assertColor(WHITE, pixel("sized", 5, 15));
        // repeat: the tiles cover the view
        assertColor(RED, pixel("tiles", 25, 35));
        assertColor(BLUE, pixel("tiles", 55, 35));
    }

    /**
     * Builds a view with only the given style and no default size or margin.
     */
    private static String child(String id, String style) {
        return "{type:'view',id:'" + id + "',attributes:{style:'" + style + "'}}";
    }

    @Test
    public void bordersKeepTheViewsOwnPadding() throws Exception {
        // In uniform, the child starts at 4 + 6 = 10, so x 2 is border, x 7 is padding and x 11 is
        // the child. In sides, the child starts at 8 + 2 = 10 across and 3 + 2 = 5 down, and it
        // ends at 40 - 2 = 38. That leaves rows 38 and 39 white.
        show(null, "", node("uniform", "border: 4px solid #ff0000; padding: 6px", child("a", "flex:1;background-color:#00ff00")),
                node("sides", "border-left: 8px solid #0000ff; border-top-width: 3px; border-top-color: #ff0000; padding: 2px",
                        child("b", "flex:1;background-color:#00ff00")));
        assertColor(RED, pixel("uniform", 2, 20));
        assertColor(WHITE, pixel("uniform", 7, 20));
        assertColor(GREEN, pixel("uniform", 11, 20));
        assertEquals(10, view("a").getLeft());
        assertColor(BLUE, pixel("sides", 4, 20));
        assertColor(RED, pixel("sides", 30, 1));
        assertColor(GREEN, pixel("sides", 30, 37));
        assertColor(WHITE, pixel("sides", 30, 39));
        assertEquals(10, view("b").getLeft());
        assertEquals(5, view("b").getTop());

        // a new border replaces the old one in the padding; the view's own padding stays
        StyleHandler chain = StyleHandler.create(page.getScope());
        chain.apply(view("uniform"), AttrObject.from("{borderWidth:'1px'}"));
        // The new 1px border plus the kept 6px padding gives 7 on every side.
        assertEquals(7, view("uniform").getPaddingLeft());
        assertEquals(7, view("uniform").getPaddingBottom());
        chain.apply(view("sides"), AttrObject.from("{borderLeftWidth:'2px'}"));
        // Left becomes 2 + 2 = 4. Top keeps its 3px border plus 2 for 5, and right, which has no
        // border, keeps just the padding of 2.
        assertEquals(4, view("sides").getPaddingLeft());
        assertEquals(5, view("sides").getPaddingTop());
        assertEquals(2, view("sides").getPaddingRight());
    }

    @Test
    public void cornersRoundEachCornerAndClipChildren() throws Exception {
        File folder = Files.createTempDirectory("paint").toFile();
        Files.write(new File(folder, "i.png").toPath(), image());
        show(folder.toURI().toString(), "",
                node("round", "border-radius: 10px; background-color: #0000ff",
                        child("chip", "position:absolute;left:0;top:0;width:20px;height:20px;background-color:#ff0000")),
                node("corners", "border-top-left-radius: 15px; border-bottom-right-radius: 15px; background-color: #0000ff"),
                node("image", "background: url(i.png); background-size: 100% 100%; border-bottom-left-radius: 15px; border-top-right-radius: 5px"));
        // Pixel (0,0) lies outside the 10px curve. The absolute red chip at (0,0) is clipped there
        // too, yet it still shows at (10,10).
        assertColor(WHITE, pixel("round", 0, 0));
        assertColor(RED, pixel("round", 10, 10));
        assertColor(BLUE, pixel("round", 30, 20));
        assertColor(WHITE, pixel("round", 59, 39));
        // top-left and bottom-right round, the other two stay square
        assertColor(WHITE, pixel("corners", 1, 1));
        assertColor(WHITE, pixel("corners", 58, 38));
        assertColor(BLUE, pixel("corners", 1, 38));
        assertColor(BLUE, pixel("corners", 58, 1));
        // the loaded image takes the same corners
        assertColor(WHITE, pixel("image", 1, 38));
        assertColor(WHITE, pixel("image", 59, 0));
        assertColor(RED, pixel("image", 1, 1));
        assertColor(BLUE, pixel("image", 58, 38));
    }

    /**
     * The pixel at x, y of the view drawn again as it is now.
     */
    private int redrawn(String id, int x, int y) {
        // The view is drawn alone into a transparent bitmap of its current size. No parent
        // background appears, so any area the view leaves undrawn reads as 0.
        View view = view(id);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void restylingAfterTheFirstDrawRepaints() throws Exception {
        show(null, "", node("unround", "border-radius: 10px; background-color: #0000ff"),
                node("unborder", "border: 4px solid #ff0000; background-color: #00ff00"),
                node("grow", "border-top-left-radius: 30px; border-bottom-right-radius: 30px; background-color: #0000ff"));
        assertColor(WHITE, pixel("unround", 0, 0));
        assertColor(RED, pixel("unborder", 1, 20));
        // 60x40: the radius is held to 20
        assertColor(BLUE, pixel("grow", 7, 7));

        StyleHandler chain = StyleHandler.create(page.getScope());
        chain.apply(view("unround"), AttrObject.from("{borderRadius:'0px'}"));
        chain.apply(view("unborder"), AttrObject.from("{borderWidth:'0px'}"));
        chain.apply(view("grow"), AttrObject.from("{height:'100px'}"));
        // A new measure and layout is needed so the 100px height takes effect before the views are
        // redrawn.
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        assertColor(BLUE, redrawn("unround", 0, 0));
        assertColor(GREEN, redrawn("unborder", 1, 20));
        // 60x100: the full 30
        assertEquals(100, view("grow").getHeight());
        // With radius 30, the circle is centred at (30,30). Pixel (7,7) lies about 32.5 from that
        // centre, which is outside the circle, so nothing is drawn there.
        assertColor(0, redrawn("grow", 7, 7));
        assertColor(BLUE, redrawn("grow", 30, 50));
    }

    @Test
    public void transformsAndOpacity() throws Exception {
        // The root's white shows wherever a transformed view has moved away from its frame.
        show(null, "", node("moved", "transform: translate(10px, 5px); background-color: #ff0000"),
                node("skewed", "transform: skewX(45deg); background-color: #0000ff"),
                node("turned", "transform: rotate(90deg) scale(0.5); background-color: #00ff00"),
                node("matrix", "transform: matrix(1, 0, 0, 1, 20, 0); background-color: #ff0000"),
                node("faded", "opacity: 0.5; background-color: #000000"));
        assertColor(WHITE, pixel("moved", 2, 2));
        // The red area now starts at (10,5), so (2,2) is white and (12,7) is red.
        assertColor(RED, pixel("moved", 12, 7));
        // x + y: the bottom row moves right by its height
        assertColor(BLUE, pixel("skewed", 5, 2));
        assertColor(WHITE, pixel("skewed", 2, 38));
        assertColor(BLUE, pixel("skewed", 45, 38));
        // about the centre: 20 wide and 30 high
        assertColor(GREEN, pixel("turned", 30, 20));
        assertColor(WHITE, pixel("turned", 15, 20));
        assertColor(WHITE, pixel("turned", 30, 2));
        assertColor(WHITE, pixel("matrix", 5, 20));
        // The matrix moves the view 20 to the right, so frame x 0..19 shows white.
        assertColor(RED, pixel("matrix", 25, 20));
        // Black at half opacity over white gives a red channel near 128. The check allows
        // 120..136.
        int gray = Color.red(pixel("faded", 30, 20));
        assertTrue(gray > 120 && gray < 136);
    }
}
