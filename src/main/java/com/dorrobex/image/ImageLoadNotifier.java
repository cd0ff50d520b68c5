/*
 * Turns a CachedImageView's load outcome into script "load" and "error" events carrying the image
 * size and, when known, the view's index. Each event is sent only while its listening flag is on.
 * Turning a flag on after the view has already reached LOADED or ERROR replays that outcome once,
 * unless an event was already sent.
 */
package com.dorrobex.image;

import android.graphics.drawable.Drawable;

import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewScope;
import com.dorrobex.engine.ui.event.EventParams;

class ImageLoadNotifier {
    private boolean loadListening;
    private boolean errorListening;
    private CachedImageView view;
    private EventDispatcher handler;
    private boolean notified;
    private ViewScope scope;

    public ImageLoadNotifier(CachedImageView view, EventDispatcher handler) {
        this.view = view;
        this.handler = handler;
        scope = ModuleUtils.getScope(view);
    }

    private void dispatchResult(boolean success, int width, int height) {
        // Marked before the handler check, so a replay is suppressed even when no event could be
        // delivered.
        notified = true;
        if (handler == null) {
            return;
        }
        EventParams params = new EventParams();
        params.putScope(scope);
        params.put("width", width);
        params.put("height", height);
        Integer index = ModuleUtils.getViewIndex(view);
        if (index != null) {
            params.putOptional("index", index);
        }
        handler.dispatch(success ? "load" : "error", params);
    }

    public void dispatchError() {
        if (!errorListening) {
            return;
        }
        dispatchResult(false, 0, 0);
    }

    public void setLoadListening(boolean listen) {
        loadListening = listen;
        // Example: the image finished at 200x100 before the script subscribed.
        // setLoadListening(true) then finds LOADED with notified false and sends "load" with the
        // drawable's intrinsic size, or 0x0 if no drawable is shown.
        if (!notified && view.getLoadState() == CachedImageView.LOADED) {
            Drawable drawable = view.getDrawable();
            dispatchLoad((drawable != null ? drawable.getIntrinsicWidth() : 0),
                    (drawable != null ? drawable.getIntrinsicHeight() : 0));
        }
    }

    public void dispatchLoad(int width, int height) {
        if (!loadListening) {
            return;
        }
        dispatchResult(true, width, height);
    }

    public void setErrorListening(boolean listen) {
        errorListening = listen;
        if (!notified && view.getLoadState() == CachedImageView.ERROR) {
            dispatchError();
        }
    }

}
