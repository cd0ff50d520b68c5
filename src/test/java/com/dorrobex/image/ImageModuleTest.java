/*
 * Runs the "image" component through Page.show on a 360x640 mdpi screen with native graphics,
 * using PNGs written to the cache directory during the test, and one local HTTP server. Each test
 * builds a wrapping row of 80x80 images and waits by polling each view's load state while idling
 * the main looper, since decoding runs in the background and results are posted back. Checks cover
 * placeholders, errors, scale modes and tint read from drawn pixels, thumbnail size, cache policy,
 * events replayed to late listeners, and invalid sources being ignored.
 */
package com.dorrobex.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.ui.event.EventParams;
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
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The "image" component's jobs, each through Page.show the way a host starts a page, on images
 * written at run time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageModuleTest {

    /**
     * Every event from the sink in arrival order, written as "event@id {values}".
     */
    private final List<String> events = new ArrayList<>();

    private Activity activity;

    private Page page;

    /**
     * Each call builds a new activity and page and replaces the fields; measuring and laying out
     * at a fixed 360x640 gives every image its 80x80 box before drawing.
     */
    private Page show(String images) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = Page.show(activity, new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                events.add(event + "@" + targetId + (params != null ? " " + params.getValues() : ""));
            }
        }, AttrObject.from("{type:'body',id:'b',children:[{type:'view',id:'p',attributes:{style:'flex-direction:row;"
                + "flex-wrap:wrap'},children:[" + images + "]}]}"), "");
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        return page;
    }

    private static String image(String id, String attributes, String events) {
        // Every image has an 80x80 style, which the pixel coordinates in the tests rely on.
        return "{type:'image',id:'" + id + "',attributes:{style:'width:80px;height:80px'," + attributes + "},events:["
                + events + "]}";
    }

    private CachedImageView view(String id) {
        return page.getScope().getObjectManager().getObject(id, CachedImageView.class);
    }

    @SuppressWarnings("unchecked")
    private BaseModule<Object> module() {
        return page.getScope().getComponentRegistry().getFactory("image");
    }

    /**
     * A PNG of the given size, left half red and right half blue.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Blue covers x from width/2 to width, so after any scaling the left part of the image is
        // red and the right part blue.
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private String file(String name, int width, int height) throws Exception {
        // The same name overwrites an earlier file, which the no_cache test relies on; the plain
        // path is used as the src.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(width, height));
        }
        return file.getPath();
    }

    /**
     * Lets the loader's background work and the posted results arrive, up to 5 s.
     */
    private void await(String id, int state) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart (5 s), idling the main looper each time so posted
        // results are delivered.
        for (int i = 0; i < 250 && view(id).getLoadState() != state; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(id, state, view(id).getLoadState());
    }

    private int pixel(String id, int x, int y) {
        // Draws the view into an 80x80 bitmap, matching its layout size, so pixels can be read at
        // view coordinates; uncovered pixels read as 0.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        view(id).draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int width(ImageView view) {
        // The intrinsic width tells which image is shown (40 for the placeholder, 30 for the
        // downloaded one); -1 means no drawable.
        return view.getDrawable() != null ? view.getDrawable().getIntrinsicWidth() : -1;
    }

    @Test
    public void httpSourceShowsPlaceholderUntilLoadedAndMissingFileErrs() throws Exception {
        final byte[] body = png(30, 30);
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 takes any free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic.png", exchange -> {
            try {
                // The response waits on the latch, so the image stays LOADING while the
                // placeholder can be seen.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/pic.png";
            String placeholder = file("placeholder.png", 40, 20);
            show(image("net", "src:'" + url + "',placeholder:'" + placeholder + "'", "'load'") + ","
                    + image("gone", "src:'" + placeholder + ".missing',placeholder:'" + placeholder + "'", "'error'"));
            // Waits until the 40-wide placeholder is shown while the download is still held back.
            for (int i = 0; i < 250 && width(view("net")) != 40; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(40, width(view("net")));
            assertEquals(CachedImageView.LOADING, view("net").getLoadState());
            // Only now does the server answer, so the 30x30 PNG can finish loading.
            release.countDown();
            await("net", CachedImageView.LOADED);
            assertEquals(30, width(view("net")));
            await("gone", CachedImageView.ERROR);
            // A file that does not exist ends in ERROR while the placeholder stays, and the error
            // event reports a size of 0 by 0.
            assertEquals(40, width(view("gone")));
            assertTrue(events.toString(), events.contains("error@gone {width=0, height=0}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void modesTintAndThumbnailAsDrawn() throws Exception {
        String pic = file("pic.png", 40, 20);
        show(image("fill", "src:'" + pic + "',mode:'scaleToFill',tintColor:'#00ff00'", "")
                + "," + image("fit", "src:'" + pic + "',mode:'aspectFit'", "")
                + "," + image("cover", "src:'" + pic + "',mode:'aspectFill'", "")
                + "," + image("center", "src:'" + pic + "',mode:'center'", "")
                + "," + image("corner", "src:'" + pic + "'", "")
                + "," + image("side", "src:'" + pic + "',mode:'right'", "")
                + "," + image("thumb", "src:'" + file("big.png", 800, 100) + "'", "")
                + "," + image("full", "thumbnail:false,src:'" + file("big.png", 800, 100) + "'", ""));
        for (String id : new String[] {"fill", "fit", "cover", "center", "corner", "side", "thumb", "full"}) {
            await(id, CachedImageView.LOADED);
        }
        module().set(view("corner"), AttrObject.of("mode", "bottom-right"));

        // The green tint covers the drawn image; setting an unparsable colour next removes it, so
        // the plain red and blue come back.
        assertEquals(Color.GREEN, pixel("fill", 75, 75));
        module().set(view("fill"), AttrObject.of("tintColor", "no colour"));
        // scaleToFill stretches 40x20 to 80x80, so red fills x below 40 and blue the rest.
        assertEquals(Color.RED, pixel("fill", 5, 5));
        assertEquals(Color.BLUE, pixel("fill", 75, 75));
        // aspectFit scales 40x20 to 80x40, centred on y 20 to 60, so y=5 is empty and y=40 is red.
        assertEquals(0, pixel("fit", 5, 5));
        assertEquals(Color.RED, pixel("fit", 5, 40));
        // aspectFill scales to 160x80 and shows the middle 80 columns, so the left half of the
        // view is red and the right half blue.
        assertEquals(Color.RED, pixel("cover", 5, 5));
        assertEquals(Color.BLUE, pixel("cover", 75, 75));
        // center keeps 40x20 unscaled at x 20 to 60 and y 30 to 50.
        assertEquals(0, pixel("center", 5, 40));
        assertEquals(Color.RED, pixel("center", 25, 40));
        // bottom-right, set after the load, puts the unscaled image at x 40 to 80, y 60 to 80:
        // empty at x=35, red at x=45, blue at x=75.
        assertEquals(0, pixel("corner", 35, 70));
        assertEquals(Color.RED, pixel("corner", 45, 70));
        assertEquals(Color.BLUE, pixel("corner", 75, 75));
        // a mode given before the image arrived
        assertEquals(0, pixel("side", 35, 40));
        assertEquals(Color.RED, pixel("side", 45, 40));
        // the screen is 360 px wide: 800 halves twice
        assertEquals(200, width(view("thumb")));
        // thumbnail:false keeps the full 800-pixel width.
        assertEquals(800, width(view("full")));
    }

    @Test
    public void loadAndErrorReachTheHostAlsoForLateListenersOnce() throws Exception {
        String pic = file("pic.png", 40, 20);
        show(image("early", "src:'" + pic + "'", "'load'") + "," + image("late", "src:'" + pic + "'", "")
                + "," + image("bad", "src:'" + pic + ".missing'", ""));
        await("early", CachedImageView.LOADED);
        await("late", CachedImageView.LOADED);
        await("bad", CachedImageView.ERROR);
        // Only "early" declared "load" in its tree, so only it is reported during loading.
        assertEquals("[load@early {width=40, height=20}]", events.toString());

        // Listening after the load sends "load" at once for "late" and "error" for "bad"; turning
        // the listener off and on again sends nothing more.
        page.getScope().listen("late", "load", true);
        page.getScope().listen("bad", "error", true);
        page.getScope().listen("late", "load", false);
        page.getScope().listen("late", "load", true);
        assertEquals("[load@early {width=40, height=20}, load@late {width=40, height=20}, "
                + "error@bad {width=0, height=0}]", events.toString());
    }

    @Test
    public void theSameSourceSetAgainStaysLoadedForLateListeners() throws Exception {
        String pic = file("pic.png", 40, 20);
        show(image("pic", "src:'" + pic + "'", ""));
        await("pic", CachedImageView.LOADED);
        // Setting the same src again keeps the LOADED state, so a later listener still receives
        // one load event with the size.
        module().set(view("pic"), AttrObject.of("src", pic));
        assertEquals(CachedImageView.LOADED, view("pic").getLoadState());
        page.getScope().listen("pic", "load", true);
        assertEquals("[load@pic {width=40, height=20}]", events.toString());
    }

    @Test
    public void noCachePolicyReadsTheSourceAgain() throws Exception {
        String pic = file("pic.png", 40, 20);
        show(image("cached", "src:'" + pic + "'", "") + "," + image("again", "thumbnail:true", "") + "," + image("kept", "thumbnail:true", ""));
        await("cached", CachedImageView.LOADED);
        // Overwrites the file with a 30x30 PNG after "cached" loaded the 40x20 one.
        file("pic.png", 30, 30);
        module().set(view("again"), AttrObject.from("{policy:'no_cache',src:'" + pic + "'}"));
        module().set(view("kept"), AttrObject.from("{policy:'cache_else_network',src:'" + pic + "'}"));
        await("again", CachedImageView.LOADED);
        await("kept", CachedImageView.LOADED);
        // no_cache reads the new 30-wide file, while cache_else_network keeps the 40-wide result
        // of the earlier load.
        assertEquals(30, width(view("again")));
        assertEquals(40, width(view("kept")));
    }

    @Test
    public void readableSrcAndMode() throws Exception {
        show(image("pic", "src:'" + file("pic.png", 40, 20) + "',mode:'aspectFit'", ""));
        // src reads null until the image has loaded.
        assertNull(module().get(view("pic"), "src"));
        await("pic", CachedImageView.LOADED);
        String src = (String) module().get(view("pic"), "src");
        assertEquals("aspectFit", module().get(view("pic"), "mode"));

        // The src string read back loads on a new page and shows the same 40-wide image.
        show(image("copy", "src:'" + src + "'", ""));
        await("copy", CachedImageView.LOADED);
        assertEquals(40, width(view("copy")));
    }

    @Test
    public void modeNames() throws Exception {
        show(image("pic", "src:'" + file("pic.png", 40, 20) + "'", ""));
        await("pic", CachedImageView.LOADED);
        // Each pair is a mode set and the name read back; names the table does not map read back
        // as "none", and top-left reads back as "stretch".
        String[][] modes = {{"scaleToFill", "stretch"}, {"aspectFit", "aspectFit"}, {"stretch", "stretch"},
                {"widthFix", "aspectFit"}, {"center", "none"}, {"aspectFill", "aspectFill"}, {"none", "none"},
                {"unknown", "none"}, {"top-left", "stretch"}};
        for (String[] mode : modes) {
            module().set(view("pic"), AttrObject.of("mode", mode[0]));
            assertEquals(mode[0], mode[1], module().get(view("pic"), "mode"));
        }
        // After the loop the last mode set, top-left, has become TOP|LEFT gravity on the drawable.
        assertEquals(Gravity.TOP | Gravity.LEFT, ((BitmapDrawable) view("pic").getDrawable()).getGravity());
        module().set(view("pic"), AttrObject.of("mode", null));
        // Setting mode to null brings back FIT_XY scaling.
        assertEquals(ImageView.ScaleType.FIT_XY, view("pic").getScaleType());
    }

    @Test
    public void invalidSourcesAreDropped() throws Exception {
        // The literal words null and undefined, blank text, ftp urls and data urls count as
        // invalid; bare names, paths, file, asset and http(s) urls in any letter case do not.
        for (String source : new String[] {"null", "undefined", " ", "ftp://host/a.png", "data:image/png;base64,AA"}) {
            assertTrue(source, ModuleUtils.isInvalidSource(source));
        }
        for (String source : new String[] {"a.png", "/sdcard/a.png", "file:///a.png", "asset://a.png",
                "http://host/a.png", "HTTPS://host/a.png"}) {
            assertFalse(source, ModuleUtils.isInvalidSource(source));
        }
        show(image("pic", "src:'" + file("pic.png", 40, 20) + "'", "'load','error'"));
        await("pic", CachedImageView.LOADED);
        Object shown = view("pic").getDrawable();
        // An invalid src or placeholder is ignored: the shown drawable and the LOADED state are
        // kept and no error event follows, leaving only the first load event.
        module().set(view("pic"), AttrObject.of("src", "undefined"));
        module().set(view("pic"), AttrObject.of("placeholder", "ftp://host/a.png"));
        ShadowLooper.idleMainLooper();
        assertSame(shown, view("pic").getDrawable());
        assertEquals(CachedImageView.LOADED, view("pic").getLoadState());
        assertEquals(1, events.size());
    }
}
