/*
 * Base class for modules that build, style, wire events to and tear down one kind of Android view.
 * create() builds the view through createView() and tags it with the module type. postCreate()
 * installs a TouchDispatcher and focus listener, then applies default and stylesheet attributes
 * through set(). set() runs attributes through the StyleHandler and hands what it returns to the
 * target's proxy handler. listen() routes event names to binders, touch listeners or layout
 * listeners. All of this state lives in the shared ComponentContext's ObjectManager and
 * ListenerManager, keyed by object id.
 */
package com.dorrobex.component;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.layout.style.StyleHandler;
import com.dorrobex.engine.component.listener.EventBinder;
import com.dorrobex.engine.component.listener.EventNameUtils;
import com.dorrobex.engine.component.listener.LayoutChangeListener;
import com.dorrobex.engine.component.listener.TouchActionListener;
import com.dorrobex.engine.component.listener.ViewEventListener;
import com.dorrobex.zorder.TouchDispatcher;
import com.dorrobex.engine.event.TouchEventFilter;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.module.ListenerManager;
import com.dorrobex.engine.module.ObjectManager;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.engine.style.StyleRule;
import com.veldetix.dfa.R;

/**
 *  UI必需继承这个类 type值为标签名 非标签的参数为属性名
 */

public abstract class ViewModule<T extends View> extends BaseModule<T> {

    /**
     * 全局对象
     */
    private final ComponentContext mScope;

    /**
     * 触摸事件
     */
    private static final String[] TOUCH_EVENTS = new String[] {
            "touchstart",
            "touchmove",
            "touchend",
            "touchcancel",
            "longpress"
    };

    /**
     * 触摸事件过滤器
     */
    private final TouchEventFilter mTouchEventFilter;

    /**
     * UI样式管理者
     */
    private StyleHandler mStyleHandler;

    /**
     * 创建UI需要
     * @param scope 全局对象
     */
    public ViewModule(ComponentContext scope) {
        // The scope supplies the context, object manager, listener manager, stylesheet and
        // component registry used by every other method here.
        mScope = scope;
        mStyleHandler = StyleHandler.create(scope);
        // The filter is built from the five touch event names above; listen() consults it for
        // every event that is not a bind event.
        mTouchEventFilter = new TouchEventFilter(TOUCH_EVENTS);
    }

    /**
     * The listener is recorded under the id, so removeLayoutChangeListener can find it later and
     * destroy() can drop it through removeListeners. findView must resolve the id to a view, or
     * the call below throws NullPointerException.
     */
    private void attachLayoutChangeListener(String id) {
        LayoutChangeListener listener = new LayoutChangeListener(mScope);
        View view = findView(id);
        view.addOnLayoutChangeListener(listener);
        getListenerManager().addListener(id, listener);
    }

    /**
     * Only one TouchActionListener is kept per dispatcher. Listening to touchstart and then
     * touchmove reuses the listener added for the first event.
     */
    private void attachTouchListener(String id) {
        TouchDispatcher dispatcher = getListenerManager().getOrCreate(id,
                TouchDispatcher.class);
        if (!dispatcher.hasListener(TouchActionListener.class)) {
            View view = findView(id);
            dispatcher.addListener(new TouchActionListener(mScope, view));
        }
    }

    /**
     * Walks from the last child to the first, so a child that is detached from this parent while
     * being destroyed does not shift the indices still to be visited.
     */
    private void destroyChildren(ViewGroup parent) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            EventDispatcher holder = getJsHolderOfObject(child);
            if (holder != null) {
                String id = holder.getId();

                // The bridge id selects the factory registered for the child's type. Children
                // without a holder are skipped and are not destroyed here.
                String bridgeId = getObjectManager().getBridgeId(id);

                mScope.getComponentRegistry().getFactory(bridgeId).destroy(child);

                getObjectManager().removeObject(id);
            }
        }
    }

    /**
     * Only the view's reference is removed; the ListenerManager entry stays until destroy() calls
     * removeListeners.
     */
    private void removeLayoutChangeListener(String id) {
        View view = findView(id);
        LayoutChangeListener listener = getListenerManager().getListener(id, LayoutChangeListener.class);
        view.removeOnLayoutChangeListener(listener);
    }

    /**
     * Only the TouchActionListener is taken off; the dispatcher itself stays, so the default event
     * listener added in registerDefaultListeners keeps working.
     */
    private void removeTouchListener(String id) {
        TouchDispatcher dispatcher = getListenerManager().getOrCreate(id, TouchDispatcher.class);
        dispatcher.removeListener(TouchActionListener.class);
    }

    /**
     * 创建UI
     * @param argument 属性
     * @return 返回当前UI
     */
    @Override
    public final T create(String objectId, AttrObject argument) {
        T view = createView(argument);

        // Stores the module type as a tag on the view, under a resource id used as the key, so the
        // view's type can be read back later.
        view.setTag(R.layout.dialog_box_evaluation_layout, getType());

        return view;
    }

    public T createView(AttrObject argument) {
        return null;
    }

    /**
     * 销毁UI
     * @param view UI
     */
    @CallSuper
    @Override
    public void destroy(T view) {
        // A null view is ignored. Teardown runs in this order: children first, then detach from
        // the parent, then drop the object and its listeners.
        if (view != null) {
            if (view instanceof ViewGroup) {
                destroyChildren((ViewGroup) view);
            }

            // The cast assumes any parent of a module view is a ViewGroup.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

            EventDispatcher holder = getJsHolderOfObject(view);
            if (holder != null) {
                String id = holder.getId();

                getObjectManager().removeObject(id);
                getListenerManager().removeListeners(id);
            }
        }
    }

    /**
     * Stylesheet attributes are added after the defaults, so they win on any shared key. For
     * example, a default width of 100 and a style width of 200 end up as 200 when passed to set().
     */
    @Override
    public void postCreate(String objectId, T view) {
        /*  判断UI是否为空拦截 */
        if (view != null) {

            /* 注册默认的点击和获取焦点的监听 */
            registerDefaultListeners(objectId, view);

            /* 获取默认的属性 */
            AttrObject params = getDefault();

            /* 判断属性为空重新设置属性 */
            if (null == params) {
                // An empty object is used when there are no defaults, so stylesheet attributes
                // still have somewhere to go.
                params = new AttrObject();// 创建属性对象
            }

            /* 获取当前UI需要的属性 */
            StyleRule styleInfo = getScope().getStyleSheet().getStyleInfo(view);

            /* 判断不为空组合属性和设置属性给UI */
            if (null != styleInfo) {
                // 把属性值都统一保存到AttrObject
                params.putAll(styleInfo.getAttributes());
            }

            // 对视图对象设置属性值
            set(view, params);
        }
    }

    protected final Context getContext() {
        return mScope.getContext();
    }

    /**
     * Subclasses override this to supply base attributes; null means there are none.
     */
    public AttrObject getDefault() {
        return null;
    }

    /**
     * 获取组件上下文对象
     * @return 组件上下文
     */
    protected final ComponentContext getScope() {
        return mScope;
    }

    /**
     * 查询视图
     * @param id 对象ID
     * @return 返回一个view
     */
    protected View findView(String id) {
        return getObjectManager().getObject(id, View.class);
    }

    /**
     * The name "bridge-object" returns the module's bridge object whatever the target. Any other
     * name goes to the target's proxy handler, and the result is null when there is no handler.
     */
    @Override
    public Object get(T target, String name) {
        Object jsValue = null;
        // 为JS组件获取属性
        if ("bridge-object".equals(name)) {
            jsValue = getBridgeObject();
        } else {
            ProxyHandler<T> handler = getProHandler(target);
            if (handler != null) {
                jsValue = handler.get(target, name);
            }
        }
        return jsValue;
    }

    protected final ObjectManager getObjectManager() {
        return mScope.getObjectManager();
    }

    /**
     * 获取指定ID对象的holder
     * @param id 对象ID
     * @return 返回JS的回调对象
     */
    protected final EventDispatcher getJsHolder(String id) {
        return getObjectManager().getHolderById(id);
    }

    /**
     * 获取对象的holder
     * @param object 对象
     * @return 返回JS的回调对象
     */
    protected final EventDispatcher getJsHolderOfObject(Object object) {
        return getObjectManager().getHolder(object);
    }

    /**
     * 获取监听管理器
     * @return 监听管理器
     */
    protected final ListenerManager getListenerManager() {
        return mScope.getListenerManager();
    }

    @CallSuper
    @Override
    public void listen(String objectId, View view, String eventName, boolean listened) {
        if (EventNameUtils.isBindEvent(eventName)) {
            // For bind events, a view whose identity yields an id prefix dispatches to the holder
            // of the view registered under that prefix. When there is no identity, or no view is
            // found, it falls back to the view's own holder.
            String idPrefix = null;

            View parent = null;

            String viewIdentity = ModuleUtils.getViewIdentity(view);
            if (viewIdentity != null) {
                idPrefix = ModuleUtils.getIdPrefix(viewIdentity);
                parent = findView(idPrefix);
            }

            EventBinder.bindEvent(view, eventName, listened, getJsHolderOfObject(parent == null ? view : parent));
        } else {
            // The view is made clickable so that it keeps receiving the rest of a gesture after
            // ACTION_DOWN. Detaching passes the object's holder so the filter can decide whether
            // touch listening is still needed.
            if (mTouchEventFilter.accepts(eventName)) {
                if (mTouchEventFilter.shouldAttach(eventName, listened)) {
                    attachTouchListener(objectId);
                    view.setClickable(true);
                } else if (mTouchEventFilter.shouldDetach(eventName, listened, getJsHolder(objectId))) {
                    removeTouchListener(objectId);
                }
            }

            // This is a separate check rather than an else branch, so "resize" is handled whatever
            // the filter said.
            if (eventName.equals("resize")) {
                if (listened) {
                    attachLayoutChangeListener(objectId);
                } else {
                    removeLayoutChangeListener(objectId);
                }
            }
        }
    }

    /**
     * 子标签引用指定id的父标签视图
     * @param id 视图的id属性
     * @return 找到的视图，没有则为null
     */
    protected View queryViewById(String id) {
        // A null or empty id returns null. Otherwise it scans every registered view in order and
        // returns the first one that matches.
        if (!TextUtils.isEmpty(id)) {
            for (View view : getObjectManager().getObjects(View.class)) {
                if (ModuleUtils.hasAttribute(view, id)) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 注册默认的监听
     * @param objectId 对象ID
     * @param view 视图
     */
    protected void registerDefaultListeners(String objectId, View view) {
        // The dispatcher is stored under the object id and replaces any OnTouchListener already on
        // the view. The scope's single event listener receives both touch and focus changes for
        // every view.
        TouchDispatcher dispatcher = new TouchDispatcher();
        getListenerManager().addListener(objectId, dispatcher);

        ViewEventListener eventListener = mScope.getEventListener();

        dispatcher.addListener(eventListener);

        view.setOnTouchListener(dispatcher);

        view.setOnFocusChangeListener(eventListener);
    }

    @Override
    public void set(T target, AttrObject attributes) {

        /* 调用样式管理器的实例设置属性 */
        AttrObject processedAttributes = mStyleHandler.apply(target,
                attributes);

        /* 判空拦截 */
        if (null != processedAttributes && !processedAttributes.isEmpty()) {

            /* 从具体的UI监听器中提取属性设置给UI */
            ProxyHandler<T> handler = getProHandler(target);

            /* 判空拦截 */
            if (null != handler) {
                // The proxy handler is reached only when the style handler returns a non-empty
                // attribute set.
                handler.set(target, processedAttributes);
            }
        }
    }
}
