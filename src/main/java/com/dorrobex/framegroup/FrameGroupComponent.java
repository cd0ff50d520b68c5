/*
 * Exposes a "frame-group" view type to script. createView asks the bridge for a FrameGroupView and
 * falls back to an EmptyFrameView when the bridge returns null. Script calls enter through call,
 * which forwards to dispatch and from there to the load and setIndex helpers. Property reads and
 * writes go to one FrameGroupPropertySetter shared by every view of this component, and the
 * "change" event is served by a PageChangeListener stored on the view.
 */
package com.dorrobex.framegroup;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;
import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;

import java.util.List;

public class FrameGroupComponent<T extends View> extends ViewModule {

    /**
     * Method names published to script by getBridgeObject; each one needs a matching case in
     * dispatch, or the call does nothing.
     */
    private static String[] bridgeMethods = new String[] {
            "load",
            "setIndex"
    };

    public FrameGroupComponent(ComponentContext scope) {
        super(scope);
        proxy = new FrameGroupPropertySetter<View>(scope);
    }

    private void applyLoad(FrameGroupView view,AttrObject attrs){
        // When optList yields null, nothing is loaded and the frames already on the view stay.
        List<APIParams> frames = attrs.optList("frames",APIParams.class);
        if(frames != null){
            view.loadFrames(frames);
        }
    }

    private void bindPageListener(String id, FrameGroupView view,
                                  final String callbackName, boolean register){
        // The first registration creates the listener and stores it on the view; later calls reuse
        // it, so the dispatcher and callback name chosen then stay fixed and register only
        // switches delivery on or off.
        PageListener listener = view.getPageListener();
        if(listener == null){
            EventDispatcher handler = getJsHolderOfObject(view);
            listener = new PageChangeListener(handler,callbackName);
            view.setPageListener(listener);
        }
        ((PageChangeListener)listener).setListening(register);
    }

    private void applyIndex(FrameGroupView view,AttrObject attrs){
        Integer index = attrs.optInteger("index");
        if(index != null){
            // scroll and reload default to false; without an index neither flag is read.
            boolean scroll = attrs.optBoolean("scroll",false);
            boolean reload = attrs.optBoolean("reload",false);
            view.setIndex(index,scroll,reload);
        }
    }

    private final FrameGroupPropertySetter<View> proxy;
    /**
     * The holder is ignored: the same setter, built once in the constructor, serves every view.
     */
    public ProxyHandler<View> getFrameProxy(View holder){
        return proxy;
    }

    /**
     * Unknown method names fall through and return null, as do the known ones. An EmptyFrameView
     * has no frames to load or select.
     */
    public Object dispatch(View holder, String method, AttrObject attrs, JsInvocation jsi) {
        if(!(holder instanceof FrameGroupView)) return null;
        switch (method){
            case "load":
                applyLoad((FrameGroupView)holder,attrs);
                break;
            case "setIndex":
                applyIndex((FrameGroupView)holder,attrs);
                break;
        }

        return null;
    }

    @Override
    public Object call(Object holder, String method, AttrObject args, JsInvocation invocation) {
        // The engine passes the holder as Object; it is cast to View here and dispatch then checks
        // whether it is a FrameGroupView.
        return dispatch((View) holder, method, args, invocation);
    }

    @Override
    public View createView(AttrObject attrs) {
        FrameGroupView view = getScope().getBridge().callCreateFrameGroup(attrs);
        // When the bridge cannot build a frame group an EmptyFrameView is returned; dispatch and
        // listen leave it alone.
        return (View) (view == null ? new EmptyFrameView(getContext()) : view);
    }

    @Override
    public void destroy(View holder) {
        super.destroy(holder);
    }

    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(bridgeMethods);
    }

    @Override
    public ProxyHandler getProHandler(Object holder) {
        return getFrameProxy((View)holder);
    }

    @Override
    public String getType() {
        return "frame-group";
    }

    @Override
    public void listen(String id, View view, String event, boolean register) {
        // Only "change" is handled here; the event name doubles as the script callback name. An
        // EmptyFrameView never changes.
        if("change".equals(event)){
            if(view instanceof FrameGroupView){
                bindPageListener(id,(FrameGroupView)view,event,register);
            }
        }else{
            super.listen(id, view, event, register);
        }
    }

}
