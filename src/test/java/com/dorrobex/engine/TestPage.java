/*
 * Test helper that shows a page through Page.show on a Robolectric activity and records each event
 * the page sends to its host. The constructor builds the page and lays it out at 360 by 640; get,
 * set and call look up a view by id, find the module registered for that view's bridge id and let
 * the module read, write or invoke on the view, with set laying the page out again so a change
 * shows at once.
 */
package com.dorrobex.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.dorrobex.engine.module.BaseModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A page shown through Page.show as a host shows it; the events it sends are kept as
 * "event@id" or "event@id params".
 */
public class TestPage {

    /**
     * Each entry is 'event@id', followed by a space and the parameters when the event has any.
     */
    public final List<String> events = new ArrayList<>();

    public final Page page;

    public TestPage(String tree, String css) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the activity before setup creates it.
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        page = Page.show(controller.setup().get(), (id, event, params) ->
                events.add(event + "@" + id + (params != null ? " " + params : "")), AttrObject.from(tree), css);
        // Laying out at once sizes the views and runs queued work, so a test can read them
        // straight after construction.
        layout();
    }

    public void layout() {
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 360, 640);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(String id) {
        return (V) page.getScope().getObjectManager().getObject(id, View.class);
    }

    private BaseModule module(String id) {
        // The object manager maps the view id to the bridge id its component was registered under,
        // and that bridge id picks the module from the registry.
        return page.getScope().getComponentRegistry().getFactory(page.getScope().getObjectManager().getBridgeId(id));
    }

    @SuppressWarnings("unchecked")
    public Object get(String id, String name) {
        return module(id).get(view(id), name);
    }

    @SuppressWarnings("unchecked")
    public void set(String id, String attributes) {
        module(id).set(view(id), AttrObject.from(attributes));
        // Layout after each set makes size or style changes visible to the next read.
        layout();
    }

    @SuppressWarnings("unchecked")
    public Object call(String id, String method) {
        // Invokes the method with an empty attribute object and a null last argument.
        return module(id).call(view(id), method, new AttrObject(), null);
    }

    /**
     * Lets images loading in the background arrive.
     */
    public void waitForImages() throws InterruptedException {
        // Twenty rounds of a 25 ms sleep and a layout, about half a second, give background loads
        // time to finish and their results time to apply on the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            layout();
        }
    }

    /**
     * A PNG of one colour in a temporary file; its path.
     */
    public static String png(int width, int height, int color) throws IOException {
        File file = File.createTempFile("img", ".png");
        // The file is removed when the JVM exits.
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the colour is stored exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
