package com.dorrobex.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.bridge.EventSink;
import com.dorrobex.engine.bridge.HostBridge;
import com.dorrobex.engine.component.listener.ViewEventListener;
import com.dorrobex.engine.image.ImageLoader;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.module.ComponentRegistry;
import com.dorrobex.engine.module.ListenerManager;
import com.dorrobex.engine.module.ObjectManager;
import com.dorrobex.engine.style.StyleSheet;
import com.dorrobex.engine.view.ViewRegistry;

/**
 * The engine scope of one page: the Android context, the registries and managers, the style
 * sheet and image loader, unit conversion, the UI thread, and what the host hands in (the sink
 * its events go to, the template engine).
 */
public class ComponentContext {

    private final Context context;

    private final ObjectManager objectManager;

    private final ListenerManager listenerManager = new ListenerManager();

    private final ComponentRegistry componentRegistry = new ComponentRegistry();

    private final StyleSheet styleSheet = new StyleSheet();

    private final Logger logger = new Logger();

    private final UrlResolver urlResolver = new UrlResolver();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewEventListener eventListener;

    private final ViewRegistry viewRegistry = new ViewRegistry();

    private ImageLoader imageLoader;

    private TemplateEngine templateEngine;

    /**
     * Until the host hands in its bridge, the host builds nothing.
     */
    private HostBridge bridge = attrs -> null;

    public ComponentContext(Context context, EventSink sink) {
        this.context = context;
        this.objectManager = new ObjectManager(sink);
        // Built last, so the listener already sees objectManager and the inline fields set.
        this.eventListener = new ViewEventListener(this);
    }

    public Context getContext() {
        return context;
    }

    public ObjectManager getObjectManager() {
        return objectManager;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    public ComponentRegistry getComponentRegistry() {
        return componentRegistry;
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }

    public Logger getLogger() {
        return logger;
    }

    public UrlResolver getUrlResolver() {
        return urlResolver;
    }

    public ViewEventListener getEventListener() {
        return eventListener;
    }

    public ViewRegistry getViewRegistry() {
        return viewRegistry;
    }

    /**
     * Created on first use; synchronized so two threads never create two loaders.
     */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
        return imageLoader;
    }

    public TemplateEngine getTemplateEngine() {
        return templateEngine;
    }

    public void setTemplateEngine(TemplateEngine templateEngine) {
        this.templateEngine = templateEngine;
    }

    public HostBridge getBridge() {
        return bridge;
    }

    public void setBridge(HostBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * dp to px with the display density.
     */
    public float toPixels(float dp) {
        // With density 2.75, 16 dp gives 44 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * px to whole dp.
     */
    public int toDp(float px) {
        // Rounded: at density 2.75, 45 px is 16.36 dp and gives 16.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * The host subscribes to (or drops) an event of the object with the id: the holder notes it
     * and the object's module attaches or detaches what reports it.
     */
    @SuppressWarnings("unchecked")
    public void listen(String id, String event, boolean listened) {
        EventDispatcher holder = objectManager.getHolderById(id);
        BaseModule module = componentRegistry.getFactory(objectManager.getBridgeId(id));
        // An unknown id or an id without a module is ignored, and the holder is left unchanged.
        if (holder == null || module == null) {
            return;
        }
        holder.setListening(event, listened);
        module.listen(id, objectManager.getObject(id, Object.class), event, listened);
    }
}
