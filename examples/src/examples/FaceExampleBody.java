/*
 * Acts as the script host of the face module. It reads a JSON input, builds the module on a web
 * view given the input's "features", and sends each "configuration" call. Then, for the "liveness"
 * and "detection" parts, it opens the screen, feeds the camera results to the started activity and
 * closes it. Every callback the module makes is printed with the name of the call that made it.
 * The module field is set in run before play uses it, and liveness is always played before
 * detection.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.dorrobex.uzuibdface.UIBdFaceModule;
import com.dorrobex.uzuibdface.UZFaceDetectActivity;
import com.dorrobex.uzuibdface.UZFaceLivenessActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The host's part: builds the module, opens each screen, plays its camera, closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FaceExampleBody {
    /**
     * Set once in run and used by each play call.
     */
    private UIBdFaceModule module;

    @Test
    public void run() throws Exception {
        String path = System.getProperty("example.input");
        JSONObject input = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        module = new UIBdFaceModule(new UZWebView(app, input.optJSONObject("features")));
        System.out.println("input: " + path);

        Object configuration = input.opt("configuration");
        // "configuration" may be a list of calls or a single call. A single object is wrapped into
        // a fresh array, and a missing or other-typed value gives an empty list, so no call is
        // made.
        JSONArray calls = configuration instanceof JSONArray ? (JSONArray) configuration : new JSONArray();
        if (configuration instanceof JSONObject) calls.put(configuration);
        for (int i = 0; i < calls.length(); i++) {
            System.out.println("configuration " + calls.optJSONObject(i));
            // An entry that is not an object is passed on as null arguments.
            module.jsmethod_configuration(call("configuration", calls.optJSONObject(i)));
        }
        play(true, input.optJSONObject("liveness"));
        play(false, input.optJSONObject("detection"));
    }

    private static UZModuleContext call(String name, JSONObject args) {
        // The flag the module passes with each result is ignored; only the result is printed.
        return new UZModuleContext(args, (result, flag) -> System.out.println("  callback " + name + ": " + result));
    }

    private void play(boolean liveness, JSONObject part) throws Exception {
        // A missing part skips that screen entirely.
        if (part == null) return;
        String name = liveness ? "LivenessView" : "DetectionView";
        JSONObject open = part.optJSONObject("open");
        System.out.println("open" + name + " " + (open != null ? open : "{}"));
        if (liveness) module.jsmethod_openLivenessView(call("open" + name, open));
        else module.jsmethod_openDetectionView(call("open" + name, open));

        // The open call is expected to have started an activity. Its intent is taken here, and the
        // matching activity class is built from it and taken through create, start and resume by
        // setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("  started " + intent.getComponent().getShortClassName());
        ActivityController<? extends Activity> screen = liveness
                ? Robolectric.buildActivity(UZFaceLivenessActivity.class, intent).setup()
                : Robolectric.buildActivity(UZFaceDetectActivity.class, intent).setup();

        JSONArray results = part.optJSONArray("results");
        int passed = 0;
        // Stops early once the screen is finishing, so results after the one that closed it are
        // never delivered.
        for (int i = 0; results != null && i < results.length() && !screen.get().isFinishing(); i++) {
            JSONObject result = results.optJSONObject(i);
            // A result is either an object with "status" (and optional "images" and "message") or
            // a bare status string.
            String statusName = result != null ? result.optString("status") : results.optString(i);
            FaceStatusNewEnum status = null;
            // Matched against the enum names ignoring case, so "ok" finds OK.
            for (FaceStatusNewEnum s : FaceStatusNewEnum.values()) if (s.name().equalsIgnoreCase(statusName)) status = s;
            // An unknown status is skipped and not counted.
            if (status == null) {
                System.out.println("  camera: " + statusName + " (not a detector status, skipped)");
                continue;
            }
            HashMap<String, ImageInfo> images = new HashMap<>();
            JSONObject given = result != null ? result.optJSONObject("images") : null;
            // With no "images", the loop walks the empty map's own keys, so it runs zero times and
            // given is never read while null.
            for (Iterator<String> keys = given != null ? given.keys() : images.keySet().iterator(); keys.hasNext(); ) {
                String key = keys.next();
                images.put(key, new ImageInfo(given.optString(key)));
            }
            String message = result != null ? result.optString("message") : "";
            // passed counts the OK results so far, this one included; with results ["OK", "OK"]
            // the second completion gets 2.
            if (status == FaceStatusNewEnum.OK) passed++;
            System.out.println("  camera: " + status + (images.isEmpty() ? "" : " with images " + new java.util.TreeSet<>(images.keySet())));
            // The same map is passed for both image arguments.
            if (liveness) ((UZFaceLivenessActivity) screen.get()).onLivenessCompletion(status, message, images, images, passed);
            else ((UZFaceDetectActivity) screen.get()).onDetectCompletion(status, message, images, images);
        }
        System.out.println("  screen finished itself: " + screen.get().isFinishing());
        System.out.println("close" + name);
        if (liveness) module.jsmethod_closeLivenessView(call("close" + name, new JSONObject()));
        else module.jsmethod_closeDetectionView(call("close" + name, new JSONObject()));
        // Only a screen that has finished is taken through pause, stop and destroy; an unfinished
        // one is left as it is.
        boolean finished = screen.get().isFinishing();
        if (finished) screen.pause().stop().destroy();
        System.out.println("  " + name + " screen finished: " + finished);
    }
}
