/*
 * An empty View that satisfies FrameView, so the frame attributes can be set on it without effect:
 * every setter accepts its value and drops it, and nothing is stored, loaded or drawn from them.
 */
package com.dorrobex.framegroup;

import android.content.Context;
import android.view.View;

import com.dorrobex.engine.AttrObject;

/**
 * Stands where the host could not build a frame group: an empty view that ignores the frame
 * attributes.
 */
public class EmptyFrameView extends View implements FrameView {

    /**
     * Only the Context is needed, since the view keeps no state of its own beyond what View holds.
     */
    public EmptyFrameView(Context context) {
        super(context);
    }

    @Override
    public void setName(String name) {
    }

    /**
     * FrameView treats a null url as clearing the page; here there is no page, so null and
     * non-null urls are both ignored.
     */
    @Override
    public void setUrl(String url) {
    }

    @Override
    public void setData(String data) {
    }

    @Override
    public void setHeaders(AttrObject headers) {
    }

    @Override
    public void setAvm(boolean avm) {
    }

    @Override
    public void setPageParam(AttrObject pageParam) {
    }

    @Override
    public void setHistoryGestureEnabled(boolean enabled) {
    }

    @Override
    public void setBounces(boolean bounces) {
    }

    @Override
    public void setVScrollBarEnabled(boolean enabled) {
    }

    @Override
    public void setHScrollBarEnabled(boolean enabled) {
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
    }

    @Override
    public void setProgress(AttrObject progress) {
    }

    @Override
    public void setReload(boolean reload) {
    }

    @Override
    public void setAllowEdit(boolean allowEdit) {
    }

    @Override
    public void setOverScrollMode(String mode) {
    }

    @Override
    public void setCustomRefreshHeader(String header) {
    }
}
