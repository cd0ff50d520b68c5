/*
 * Builds a page from a JSON page file inside a Robolectric activity, optionally serving listed
 * files over a local HTTP server and registering silent media for Robolectric's MediaPlayer. It
 * then runs the file's actions one by one against the engine's objects. After each action it
 * measures and lays out the page at the display size and runs the main looper, so posted work
 * lands before the next action. At the end it prints the layout bounds of every registered object
 * and writes a PNG screenshot of the page under target/. The page, its scope and the activity are
 * fields set in run, so the action, touch, layout and screenshot helpers need run to have built
 * the page first.
 */
package examples;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.UrlResolver;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.engine.media.CommandListener;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.ui.event.EventParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The page file: {"styleSheet": text or list of lines, "tree": {type, id, attributes, events,
 * children}, "actions": [...]}. Actions name the object by "id": {"set", "attributes"},
 * {"call", "method", "args"}, {"get", "name"}, {"tap"}, {"longpress"}, {"drag", "dx", "dy"},
 * {"bindData", "data"}, {"subscribe"/"unsubscribe", "event"}; {"wait", "ms"} needs no id. "serve": [file names
 * in the page's folder] serves them on this machine at "${server}/name" while the page runs;
 * {"action": "advance", "ms"} moves the clock on.
 * The host part: frame groups are HostFrames (none for the ids in "hostless"); "media":
 * [{"url", "duration", "info": {offset: what}}] are made as silent WAV files where the url
 * resolves, and Robolectric's MediaPlayer plays them for the duration, with the info events
 * (e.g. 3 = rendering start) at their offsets in ms.
 * Tap, longpress and drag start at the view's centre, or at "x", "y" (px from its top left) when given.
 * {"type", "text"} types into the view ("\n" is the keyboard's action key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRunnerBody {

    /**
     * The page's component context, used to find objects by id and the modules that handle them,
     * for both actions and bounds.
     */
    private ComponentContext scope;

    private Page page;

    /**
     * Null unless the page file has a "serve" list.
     */
    private HttpServer server;
    private Activity activity;

    @Test
    public void run() throws Exception {
        File input = new File(System.getProperty("example.input"));
        String text = new String(Files.readAllBytes(input.toPath()), StandardCharsets.UTF_8);
        AttrObject file = AttrObject.from(text);
        // The file is first parsed only to read "serve"; ${server} in it has not been replaced
        // yet.
        List<String> served = file.optList("serve", String.class);
        if (served != null) {
            server = serve(input.getAbsoluteFile().getParentFile(), served);
            file = AttrObject.from(text.replace("${server}",
                    "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()));
        }
        try {
            run(input, file);
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /**
     * Serves the named files of the page's folder on this machine (loopback only) while the page
     * runs; anything else is 404. It stops by itself after a minute at the latest.
     */
    private static HttpServer serve(final File folder, final List<String> names) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress. The
        // backlog of 0 leaves the queue length to the system default.
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Drops the leading slash, so "/img/a.png" looks up "img/a.png", which must match
                // a listed name exactly.
                String name = exchange.getRequestURI().getPath().substring(1);
                // If a listed name has no file behind it, readAllBytes throws and the exchange
                // fails instead of answering 404.
                byte[] body = names.contains(name) ? Files.readAllBytes(new File(folder, name).toPath()) : null;
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        // A daemon timer, so it does not keep the JVM alive after the run ends.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                server.stop(0);
            }
        }, 60000);
        return server;
    }

    private void run(File input, AttrObject file) throws Exception {
        // A plain Activity hosts the page. The theme is set before setup so that it is in place
        // when the activity is created.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        activity = controller.setup().get();

        // Prints every event the engine raises, with its params when it has any.
        EventSink sink = new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                System.out.println("event " + event + " target=" + targetId + (params != null ? " params=" + params : ""));
            }
        };
        // relative URLs (e.g. background images) resolve against the page file's folder
        String baseUrl = input.getAbsoluteFile().getParentFile().toURI().toString();
        file.setBaseUrl(baseUrl);
        // Media are registered before the page is built, so any player made while building can
        // already find its info.
        media(activity, file.optList("media", AttrObject.class), baseUrl);
        page = Page.show(activity, sink, new HostFrames(activity, file.optList("hostless", String.class)),
                file.optObject("tree"), styleSheet(file));
        scope = page.getScope();
        // The engine's URL resolver gets the same folder base as the file.
        scope.getUrlResolver().setBaseUrl(baseUrl);
        layout();

        List<AttrObject> actions = file.optList("actions", AttrObject.class);
        if (actions != null) {
            // Each action is followed by a layout pass, so the next one sees updated bounds.
            for (AttrObject action : actions) {
                act(action);
                layout();
            }
        }
        // Ten rounds of 50 ms, about half a second of real time, with a layout after each round.
        for (int i = 0; i < 10; i++) {
            // lets images loading in the background arrive
            Thread.sleep(50);
            layout();
        }
        printBounds(page, "");
        // "page.json" gives target/page.png, while a name not ending in .json is kept whole, so
        // "page.txt" gives "page.txt.png".
        File png = new File("target", input.getName().replaceFirst("\\.json$", "") + ".png");
        screenshot(png);
        System.out.println("screenshot " + png.getPath());
    }

    private static void media(Activity activity, List<AttrObject> media, String baseUrl) throws Exception {
        if (media == null) {
            return;
        }
        for (AttrObject item : media) {
            // The resolved URL must be a file: URI, because File(URI) rejects other schemes; a url
            // that resolves to http throws here.
            String url = new UrlResolver().resolve(baseUrl, item.optString("url"));
            int duration = item.optInt("duration", 0);
            File wav = new File(URI.create(url));
            // An existing file is kept as it is; only a missing one is written, together with its
            // folders.
            if (!wav.exists()) {
                wav.getParentFile().mkdirs();
                writeSilentWav(wav, duration);
            }
            // The duration is in ms, with no preparation delay.
            MediaInfo info = new MediaInfo(duration, 0);
            AttrObject events = item.optObject("info");
            if (events != null) {
                for (String offset : events.keySet()) {
                    // Keys are offsets in ms and values are info codes. For example, {"500": 3}
                    // sends info 3 half a second into playback, with extra 0. A key that is not an
                    // integer makes parseInt throw.
                    info.scheduleInfoAtOffset(Integer.parseInt(offset), events.optInt(offset, 0), 0);
                }
            }
            // Registered by data source, so a player set to the same uri gets this duration and
            // these events.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)), info);
        }
    }

    /**
     * 8 kHz, 8 bit, mono.
     */
    private static void writeSilentWav(File file, int durationMillis) throws Exception {
        // At 8000 samples a second and one byte per sample, every ms is 8 bytes: 2000 ms gives
        // 16000 data bytes and a 16044-byte file.
        int samples = 8 * durationMillis;
        // 44 bytes of RIFF/WAVE header come before the samples, written little-endian as the
        // format requires.
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, that is, 36 plus the data. The fmt chunk is 16
        // bytes: PCM (1), one channel, 8000 Hz, 8000 bytes a second, block align 1 and 8 bits per
        // sample. The data chunk and its length follow.
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        // 0x80 is the mid level of unsigned 8-bit PCM, which is silence; a duration of 0 leaves
        // just the header.
        while (buffer.hasRemaining()) {
            buffer.put((byte) 0x80);
        }
        Files.write(file.toPath(), buffer.array());
    }

    private static String styleSheet(AttrObject file) {
        List<String> lines = file.optList("styleSheet", String.class);
        // A list of lines is joined with newlines; otherwise the value is taken as one string.
        return lines != null ? String.join("\n", lines) : file.optString("styleSheet");
    }

    @SuppressWarnings("unchecked")
    private void act(AttrObject action) throws InterruptedException {
        // "wait" and "advance" are checked before the id lookup, so they need no id.
        if ("wait".equals(action.optString("action"))) {
            // lets images loading in the background arrive
            System.out.println("> wait");
            // Sleeps in real time in 50 ms steps with a layout after each. The default of 500
            // gives 10 steps, and any ms below 50 gives none.
            for (int i = 0; i < action.optInt("ms", 500) / 50; i++) {
                Thread.sleep(50);
                layout();
            }
            return;
        }
        if ("advance".equals(action.optString("action"))) {
            System.out.println("> advance " + action.optInt("ms", 0));
            // Unlike wait, this moves the main looper's clock on by ms and runs whatever became
            // due, with no real sleeping.
            ShadowLooper.idleMainLooper(action.optInt("ms", 0), TimeUnit.MILLISECONDS);
            return;
        }
        String id = action.optString("id");
        // Both the object and the module registered for its bridge id are needed; if either is
        // missing, the action is skipped with a message.
        Object target = scope.getObjectManager().getObject(id, Object.class);
        BaseModule module = scope.getComponentRegistry().getFactory(scope.getObjectManager().getBridgeId(id));
        if (target == null || module == null) {
            System.out.println("no object " + id);
            return;
        }
        String kind = action.optString("action");
        System.out.println("> " + kind + " " + id);
        switch (kind) {
            case "set":
                module.set(target, action.optObject("attributes"));
                break;
            case "call":
                Object result = module.call(target, action.optString("method"), action.optObject("args"),
                        new JsInvocation() {
                            @Override
                            public void callback(Object value) {
                                System.out.println("callback " + value);
                            }
                        });
                System.out.println("result " + result);
                break;
            case "get":
                System.out.println("result " + module.get(target, action.optString("name")));
                break;
            case "tap":
                // A tap is a down and then an up at one point, with no moves and no hold;
                // longpress holds for 800 ms of looper time.
                touch((View) target, action, 0, 0, 0);
                break;
            case "longpress":
                touch((View) target, action, 0, 0, 800);
                break;
            case "drag":
                touch((View) target, action, action.optInt("dx", 0), action.optInt("dy", 0), 0);
                break;
            case "type":
                typeText((View) target, action.optString("text"));
                break;
            case "bindData":
                // The action's "data" is passed as it is, whatever its JSON type.
                ModuleUtils.bindData(scope, (View) target, action.get("data"), 0);
                break;
            case "subscribe":
            case "unsubscribe":
                // true subscribes and false unsubscribes.
                scope.listen(id, action.optString("event"), "subscribe".equals(kind));
                break;
            case "command":
                // Objects that do not take commands are passed over without a message.
                if (target instanceof CommandListener) {
                    ((CommandListener) target).onCommand(action.optInt("command", 0), null);
                }
                break;
            default:
                System.out.println("unknown action " + kind);
        }
        // Runs what the action posted on the main looper before the layout pass.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Down at the view's centre (or the action's x, y), moves in four steps by dx, dy (px), up after holdMillis; the
     * events go through the page as the window would send them.
     */
    private void touch(View target, AttrObject action, int dx, int dy, long holdMillis) {
        // Events go to the page root, not to the target, so they are hit-tested down the tree as a
        // window's touches are, and an overlapping view may take them.
        View view = page;
        int[] location = new int[2];
        target.getLocationInWindow(location);
        // These are window coordinates. For example, a 200 by 40 view at (20, 100) is touched at
        // (120, 120) by default, or at (30, 110) with "x": 10, "y": 10.
        float x = location[0] + (action.has("x") ? action.optInt("x", 0) : target.getWidth() / 2f);
        float y = location[1] + (action.has("y") ? action.optInt("y", 0) : target.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves happen only when there is an offset. For example, dx 100 moves to x+25, x+50, x+75
        // and x+100, each 20 ms of looper time after the last.
        int steps = dx != 0 || dy != 0 ? 4 : 0;
        for (int i = 1; i <= steps; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 4f, y + dy * i / 4f, 0));
        }
        if (holdMillis > 0) {
            ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        }
        // The up event lands at the end point, so a drag ends offset by dx, dy.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
    }

    /**
     * Types the text into the view as key presses; "\n" is the soft keyboard's action key (the
     * view's IME action).
     */
    private void typeText(View target, String text) {
        KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        // Splits after each newline and keeps it, so "ab\ncd" gives "ab\n" and "cd".
        for (String part : text.split("(?<=\n)")) {
            String chars = part.replace("\n", "");
            // getEvents is only asked for non-empty text, and each char becomes the key events of
            // the virtual keyboard map.
            for (KeyEvent event : chars.isEmpty() ? new KeyEvent[0] : keys.getEvents(chars.toCharArray())) {
                target.dispatchKeyEvent(event);
            }
            // The action key applies only to a TextView; on other views the newline is dropped.
            if (part.endsWith("\n") && target instanceof TextView) {
                TextView view = (TextView) target;
                // Masks imeOptions down to the action bits, so flags set alongside the action are
                // not passed on.
                view.onEditorAction(view.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            }
        }
    }

    private void layout() {
        View root = page;
        // The display size comes from the qualifiers above: 360 by 640 dp at mdpi, which is 360 by
        // 640 px.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY makes the root take the full display, whatever its own layout params say.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Runs the tasks that the layout pass posted.
        ShadowLooper.idleMainLooper();
    }

    private void printBounds(View view, String indent) {
        // Only views the object manager holds an id for are printed; visibility and alpha are
        // added only when they differ from visible and 1.
        String id = scope.getObjectManager().getHolder(view) != null
                ? scope.getObjectManager().getHolder(view).getId() : null;
        if (id != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            System.out.println("layout " + indent + id + " x=" + location[0] + " y=" + location[1]
                    + " w=" + view.getWidth() + " h=" + view.getHeight()
                    + (view.getVisibility() != View.VISIBLE ? " visibility=" + view.getVisibility() : "")
                    + (view.getAlpha() != 1f ? " alpha=" + view.getAlpha() : ""));
            // Indentation grows only under printed views, so unregistered containers between two
            // objects add no level.
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printBounds(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void screenshot(File png) throws Exception {
        png.getParentFile().mkdirs();
        // Sized to the page, not to the window.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // the window's copy is drawn as on a device (outlines clip, view matrices apply)
        int[] location = new int[2];
        page.getLocationInWindow(location);
        // The page's rectangle in window coordinates, so only the page's part of the window is
        // copied.
        Rect rect = new Rect(location[0], location[1], location[0] + page.getWidth(), location[1] + page.getHeight());
        // PixelCopy answers asynchronously on the main looper, and a failed copy is only printed;
        // the PNG is still written.
        PixelCopy.request(activity.getWindow(), rect, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
                if (result != PixelCopy.SUCCESS) {
                    System.out.println("pixel copy failed " + result);
                }
            }
        }, new Handler(Looper.getMainLooper()));
        // Lets the copy and its callback finish before the bitmap is written.
        ShadowLooper.idleMainLooper();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
