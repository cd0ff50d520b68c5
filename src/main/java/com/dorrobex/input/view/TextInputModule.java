/*
 * View module for the "input" component. It creates TextInputView instances, sends the focus and
 * blur method calls to the shared keyboard helpers, and manages text-change subscriptions. A
 * text-change subscription attaches a TextChangeWatcher to the view and stores it in the listener
 * manager under its key, so turning the same key off can find and detach it; other events go to
 * the base ViewModule. One TextInputHandler serves style access for every input.
 */
package com.dorrobex.input.view;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.JsInvocation;
import com.dorrobex.engine.module.ListenerManager;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.component.listener.EventNameUtils;

public class TextInputModule<T> extends ViewModule {
    private final TextInputHandler handler;

    public TextInputModule(ComponentContext scope) {
        super(scope);
        handler = new TextInputHandler<TextInputView>(scope);
    }

    /**
     * Method names exposed through the bridge object; invokeMethod acts on exactly these two.
     */
    private static String[] EVENT_NAMES = new String[] {"focus", "blur"};
    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(EVENT_NAMES);
    }
    private void listenText(String key, TextInputView input,String  eventName, boolean enable) {
        ListenerManager manager = getScope().getListenerManager();
        if(enable) {
            // Each enable attaches a new watcher, bound to the input's own JS holder, and stores
            // it under key for later removal.
            TextChangeWatcher textWatcher = new TextChangeWatcher(input, eventName, getJsHolderOfObject(input));
            input.addTextChangedListener(textWatcher);
            manager.addListener(key, textWatcher);
        } else {
            TextChangeWatcher textWatcher =manager.remove(key,TextChangeWatcher.class);
            // A key with no stored watcher is ignored.
            if(textWatcher != null) {
                input.removeTextChangedListener(textWatcher);
            }
        }
    }
    public ProxyHandler<TextInputView> getHandlerFor(TextInputView view) {
        return handler;
    }

    @Override
    public String getType() {
        return "input";
    }

    public TextInputView createInput(AttrObject config) {
        return new TextInputView(getScope());
    }

    @Override
    public AttrObject getDefault() {
        AttrObject config = new AttrObject();
        // Size used when an input is given none: width 160, height 31.
        config.put("height", 31);
        config.put("width", 160);
        return config;
    }

    public Object invokeMethod(TextInputView view,String method, AttrObject config, JsInvocation call) {
    	// Unknown method names do nothing, and every call returns null.
    	switch(method) {
			case "focus":
                TextInputHandler.focusView(view,true);
                break;
            case "blur":
                TextInputHandler.focusView(view,false);
                break;
        }
        return null;
    }

    public void dispatchListen(String key, TextInputView view, String eventName, boolean enable) {
        if(EventNameUtils.isTextChangeEvent(eventName)) {
            listenText(key, view, eventName, enable);
        } else {
            super.listen(key, view, eventName, enable);
        }
    }

    public void releaseView(TextInputView view) {
        // The view is removed from the view registry before the base destroy runs.
        getScope().getViewRegistry().unregister(view);
        super.destroy(view);
    }

    @Override
    public View createView(AttrObject config) {
        return createInput(config);
    }

    @Override
    public void destroy(View view) {
        releaseView((TextInputView)view);
    }

    @Override
    public ProxyHandler getProHandler(Object view) {
        return getHandlerFor((TextInputView) view);
    }

    @Override
    public Object call(Object obj, String method, AttrObject config, JsInvocation call) {
        return invokeMethod((TextInputView)obj,method,config,call);
    }

    @Override
    public void listen(String key, Object view, String eventName, boolean enable) {
        dispatchListen(key, (TextInputView) view, eventName, enable);
    }
}
