/*
 * Applies script attribute maps to a FrameView. set walks every key of the map, and applyProperty
 * routes each known key to a helper that reads its own value from the same map and forwards it to
 * the view; unknown keys are ignored. Most helpers skip a missing or empty value, so the view
 * keeps its earlier setting, while "name" is always forwarded and "url" is forwarded as null when
 * empty. Relative URLs are resolved against the scope before they reach the view.
 */
package com.dorrobex.framegroup;

import android.net.Uri;
import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.util.StringUtils;
import com.dorrobex.component.PropertyHandler;

public class FrameGroupPropertySetter<T extends View> extends PropertyHandler<T> {

    public FrameGroupPropertySetter(ComponentContext context) {
        super(context);
    }

    /**
     * Uri.isRelative is true when the string has no scheme, so only such values go through the
     * scope's URL resolver; a value with a scheme is returned unchanged.
     */
    private String resolveUrl(String url){
        Uri uri = Uri.parse(url);
        if (uri.isRelative()) {
            return getScope().getUrlResolver().resolve(url);
        }
        return url;
    }

    private void applyName(FrameView view,AttrObject attrs){
        // The value is passed on even when optString yields null; no check guards it.
        String name = attrs.optString("name");
        view.setName(name);
    }

    private void applyUrl(FrameView view,AttrObject attrs){
        String url = attrs.optString("url");
        // An empty or missing url becomes null rather than being resolved, so the view receives
        // null instead of a resolved empty path.
        if(url != null && !url.equals("")){
            url = resolveUrl(url);
        }else{
            url = null;
        }
        // Exceptions from setUrl are printed and swallowed, so set goes on applying the remaining
        // keys of the same map.
        try{
            view.setUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void applyData(FrameView view,AttrObject attrs){
        String data = attrs.optString("data");
        if(!StringUtils.isEmpty(data)){
            view.setData(data);
        }
    }

    private void applyHeaders(FrameView view,AttrObject attrs){
        AttrObject headers = attrs.optObject("headers");
        // An empty headers object is treated like a missing one and is not forwarded.
        if(headers != null && !headers.isEmpty()){
            view.setHeaders(headers);
        }
    }

    private void applyAvm(FrameView view,AttrObject attrs){
        // optBoolean without a default yields a Boolean, so the null check tells an absent flag
        // from false; the other Boolean helpers below follow the same pattern.
        Boolean avm = attrs.optBoolean("avm");
        if(avm != null){
            view.setAvm(avm);
        }
    }

    private void applyPageParam(FrameView view,AttrObject attrs){
        AttrObject pageParam = attrs.optObject("pageParam");
        if(pageParam != null && !pageParam.isEmpty()){
            view.setPageParam(pageParam);
        }
    }

    private void applyHistoryGesture(FrameView view,AttrObject attrs){
        Boolean enabled = attrs.optBoolean("historyGestureEnabled");
        if(enabled != null){
            view.setHistoryGestureEnabled(enabled);
        }
    }

    private void applyBounces(FrameView view,AttrObject attrs){
        Boolean bounces = attrs.optBoolean("bounces");
        if(bounces != null){
            view.setBounces(bounces);
        }
    }

    private void applyVScrollBar(FrameView view,AttrObject attrs){
        Boolean enabled = attrs.optBoolean("vScrollBarEnabled");
        if(enabled != null){
            view.setVScrollBarEnabled(enabled);
        }
    }

    private void applyHScrollBar(FrameView view,AttrObject attrs){
        Boolean enabled = attrs.optBoolean("hScrollBarEnabled");
        if(enabled != null){
            view.setHScrollBarEnabled(enabled);
        }
    }

    private void applyScaleEnabled(FrameView view,AttrObject attrs){
        Boolean enabled = attrs.optBoolean("scaleEnabled");
        if(enabled != null){
            view.setScaleEnabled(enabled);
        }
    }

    private void applyProgress(FrameView view,AttrObject attrs){
        AttrObject progress = attrs.optObject("progress");
        // Unlike headers and pageParam, an empty progress object is still forwarded; only null is
        // skipped.
        if(progress != null){
            view.setProgress(progress);
        }
    }

    private void applyReload(FrameView view,AttrObject attrs){
        Boolean reload = attrs.optBoolean("reload");
        if(reload != null){
            view.setReload(reload);
        }
    }

    private void applyAllowEdit(FrameView view,AttrObject attrs){
        Boolean allowEdit = attrs.optBoolean("allowEdit");
        if(allowEdit != null){
            view.setAllowEdit(allowEdit);
        }
    }

    private void applyOverScrollMode(FrameView view,AttrObject attrs){
        String mode = attrs.optString("overScrollMode");
        // The mode string is forwarded unparsed; an empty value leaves the current mode.
        if(!StringUtils.isEmpty(mode)){
            view.setOverScrollMode(mode);
        }
    }

    private void applyCustomRefreshHeader(FrameView view,AttrObject attrs){
        String header = attrs.optString("customRefreshHeader");
        if(!StringUtils.isEmpty(header)){
            view.setCustomRefreshHeader(header);
        }
    }

    /**
     * Each helper re-reads its key from arguments, so a key absent from the map behaves as a
     * missing value. Because the method is protected, a subclass can override this routing.
     */
    protected void applyProperty(String property, AttrObject arguments, FrameView target){
        switch (property) {
            case "name":
                applyName(target, arguments);
                break;
            case "url":
                applyUrl(target, arguments);
                break;
            case "data":
                applyData(target, arguments);
                break;
            case "headers":
                applyHeaders(target, arguments);
                break;
            case "avm":
                applyAvm(target, arguments);
                break;
            case "pageParam":
                applyPageParam(target, arguments);
                break;
            case "historyGestureEnabled":
                applyHistoryGesture(target, arguments);
                break;
            case "bounces":
                applyBounces(target, arguments);
                break;
            case "vScrollBarEnabled":
                applyVScrollBar(target, arguments);
                break;
            case "hScrollBarEnabled":
                applyHScrollBar(target, arguments);
                break;
            case "scaleEnabled":
                applyScaleEnabled(target, arguments);
                break;
            case "progress":
                applyProgress(target, arguments);
                break;
            case "reload":
                applyReload(target, arguments);
                break;
            case "allowEdit":
                applyAllowEdit(target, arguments);
                break;
            case "overScrollMode":
                applyOverScrollMode(target, arguments);
                break;
            case "customRefreshHeader":
                applyCustomRefreshHeader(target, arguments);
                break;
        }
    }

    @Override
    public Object get(T holder, String attr) {
        switch (attr){
        }
        // Every attribute read falls through to PropertyHandler.get.
        return super.get(holder, attr);
    }

    @Override
    public void set(T target, AttrObject arguments) {
        // Keys are handled in the key set's iteration order, one helper call per key.
        for(String property : arguments.keySet()){
            //只支持Frame类型
            applyProperty(property,arguments,(FrameView)target);
        }
    }
}
