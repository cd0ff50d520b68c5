package examples;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.Page;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.bridge.JsInvocation;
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

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The page file: {"styleSheet": text or list of lines, "tree": {type, id, attributes, events,
 * children}, "actions": [...]}. Actions name the object by "id": {"set", "attributes"},
 * {"call", "method", "args"}, {"get", "name"}, {"tap"}, {"longpress"}, {"drag", "dx", "dy"},
 * {"bindData", "data"}, {"subscribe"/"unsubscribe", "event"}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRunnerBody {

    private ComponentContext scope;

    private Page page;

    private Activity activity;

    @Test
    public void run() throws Exception {
        File input = new File(System.getProperty("example.input"));
        String text = new String(Files.readAllBytes(input.toPath()), StandardCharsets.UTF_8);
        HttpServer server = text.contains("${server}") ? serve(input.getAbsoluteFile().getParentFile()) : null;
        try {
            run(input, text.replace("${server}", server != null ? "http://127.0.0.1:" + server.getAddress().getPort() : ""));
        } finally {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /**
     * "${server}" in a page file stands for a server on 127.0.0.1 (a free port) that serves the
     * page file's folder while the page runs.
     */
    private static HttpServer serve(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void run(File input, String text) throws Exception {
        AttrObject file = AttrObject.from(text);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        activity = controller.setup().get();

        EventSink sink = new EventSink() {
            @Override
            public void onEvent(String targetId, String event, EventParams params) {
                System.out.println("event " + event + " target=" + targetId + (params != null ? " params=" + params : ""));
            }
        };
        // relative URLs (e.g. background images) resolve against the page file's folder
        String baseUrl = input.getAbsoluteFile().getParentFile().toURI().toString();
        file.setBaseUrl(baseUrl);
        page = Page.show(activity, sink, file.optObject("tree"), styleSheet(file));
        scope = page.getScope();
        scope.getUrlResolver().setBaseUrl(baseUrl);
        layout();

        List<AttrObject> actions = file.optList("actions", AttrObject.class);
        if (actions != null) {
            for (AttrObject action : actions) {
                act(action);
                layout();
            }
        }
        for (int i = 0; i < 10; i++) {
            // lets images loading in the background arrive
            Thread.sleep(50);
            layout();
        }
        printBounds(page, "");
        File png = new File("target", input.getName().replaceFirst("\\.json$", "") + ".png");
        screenshot(png);
        System.out.println("screenshot " + png.getPath());
    }

    private static String styleSheet(AttrObject file) {
        List<String> lines = file.optList("styleSheet", String.class);
        return lines != null ? String.join("\n", lines) : file.optString("styleSheet");
    }

    @SuppressWarnings("unchecked")
    private void act(AttrObject action) {
        String id = action.optString("id");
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
                touch((View) target, 0, 0, 0);
                break;
            case "longpress":
                touch((View) target, 0, 0, 800);
                break;
            case "drag":
                touch((View) target, action.optInt("dx", 0), action.optInt("dy", 0), 0);
                break;
            case "bindData":
                ModuleUtils.bindData(scope, (View) target, action.get("data"), 0);
                break;
            case "subscribe":
            case "unsubscribe":
                scope.listen(id, action.optString("event"), "subscribe".equals(kind));
                break;
            default:
                System.out.println("unknown action " + kind);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Down at the view's centre, moves in four steps by dx, dy (px), up after holdMillis; the
     * events go through the page as the window would send them.
     */
    private void touch(View target, int dx, int dy, long holdMillis) {
        View view = page;
        int[] location = new int[2];
        target.getLocationInWindow(location);
        float x = location[0] + target.getWidth() / 2f;
        float y = location[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = dx != 0 || dy != 0 ? 4 : 0;
        for (int i = 1; i <= steps; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 4f, y + dy * i / 4f, 0));
        }
        if (holdMillis > 0) {
            ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
    }

    private void layout() {
        View root = page;
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        ShadowLooper.idleMainLooper();
    }

    private void printBounds(View view, String indent) {
        String id = scope.getObjectManager().getHolder(view) != null
                ? scope.getObjectManager().getHolder(view).getId() : null;
        if (id != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            System.out.println("layout " + indent + id + " x=" + location[0] + " y=" + location[1]
                    + " w=" + view.getWidth() + " h=" + view.getHeight()
                    + (view.getVisibility() != View.VISIBLE ? " visibility=" + view.getVisibility() : "")
                    + (view.getAlpha() != 1f ? " alpha=" + view.getAlpha() : ""));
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
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // the window's copy is drawn as on a device (outlines clip, view matrices apply)
        int[] location = new int[2];
        page.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + page.getWidth(), location[1] + page.getHeight());
        PixelCopy.request(activity.getWindow(), rect, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
                if (result != PixelCopy.SUCCESS) {
                    System.out.println("pixel copy failed " + result);
                }
            }
        }, new Handler(Looper.getMainLooper()));
        ShadowLooper.idleMainLooper();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
