/*
 * Builds CachedImageView instances for the "image" component type and routes event subscriptions
 * for them. "load" and "error" subscriptions go to one ImageLoadNotifier per image, created on
 * first use and stored as the image's callback, so both flags live on the same notifier. Every
 * other event name falls back to the base ViewModule listening. Style access for every image goes
 * through one shared ImageComponent.
 */
package com.dorrobex.image;

import android.view.View;
import android.widget.ImageView;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;

public class ImageModule extends ViewModule{
    /**
     * The same ImageComponent instance is handed out by getHandlerFor for every image view this
     * module sees.
     */
    private final ImageComponent handler;

    public ImageModule(ComponentContext scope) {
        super(scope);
        handler = new ImageComponent(scope);
    }

    private void setLoadListening(final CachedImageView image, boolean enable) {
        getNotifier(image).setLoadListening(enable);
    }

    /**
     * Returns the notifier already attached to the image, or creates and attaches one. Its events
     * go to the JS holder of the view found through the id prefix of the image's identity when
     * that lookup succeeds; if there is no identity or findView returns null, they go to the
     * image's own holder.
     */
    private ImageLoadNotifier getNotifier(final CachedImageView image) {
        ImageLoadNotifier notifier = image.getCallback();
        if(notifier == null) {
            String vid = ModuleUtils.getViewIdentity(image);
            View v = null;
            if(vid != null) {
                v = findView(ModuleUtils.getIdPrefix(vid));
            }
            notifier = new ImageLoadNotifier(image, getJsHolderOfObject(v == null ? image : v));
            // Storing it as the callback makes later calls reuse it, so enabling "load" and then
            // "error" sets two flags on one notifier.
            image.setCallback(notifier);
        }
        return notifier;
    }

    private void setErrorListening(final CachedImageView image, boolean enable) {
        getNotifier(image).setErrorListening(enable);
    }

    public ProxyHandler<CachedImageView> getHandlerFor(CachedImageView view) {
        return handler;
    }

    public CachedImageView createImage(AttrObject config) {
        CachedImageView imageView = new CachedImageView(getScope());
        // Bounds follow the drawable's aspect ratio while FIT_XY stretches the bitmap to fill the
        // view. The config argument is not read.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void dispatchListen(String key, CachedImageView image, String eventName, boolean enable) {
        switch (eventName) {
            case "load":// listen the load event of image.
                setLoadListening(image, enable);
                return;
            case "error":// listen the error event of image.
                setErrorListening(image, enable);
                return;
            default:
                break;
        }
        super.listen(key, image, eventName, enable);
    }

    @Override
    public String getType() {
        return "image";
    }

    @Override
    public View createView(AttrObject config) {
        return createImage(config);
    }

    @Override
    public void listen(String key, Object view, String eventName, boolean enable) {
        // The cast throws ClassCastException for any view that is not a CachedImageView.
        dispatchListen(key, (CachedImageView) view, eventName, enable);
    }

    @Override
    public ProxyHandler getProHandler(Object view) {
        return getHandlerFor((CachedImageView) view);
    }
}
