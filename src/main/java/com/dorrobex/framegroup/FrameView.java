package com.dorrobex.framegroup;

import com.dorrobex.engine.AttrObject;

/**
 * A web-page frame the host provides; FrameGroupPropertySetter hands it the frame attributes.
 * A null url clears the frame's page.
 */
public interface FrameView {

    void setName(String name);

    /**
     * Null clears the frame's page. Any other value is handed to the host to load.
     */
    void setUrl(String url);

    void setData(String data);

    /**
     * Headers and page parameters stay AttrObject here. Whether to flatten them is up to the host
     * view.
     */
    void setHeaders(AttrObject headers);

    void setAvm(boolean avm);

    void setPageParam(AttrObject pageParam);

    void setHistoryGestureEnabled(boolean enabled);

    void setBounces(boolean bounces);

    void setVScrollBarEnabled(boolean enabled);

    void setHScrollBarEnabled(boolean enabled);

    void setScaleEnabled(boolean enabled);

    void setProgress(AttrObject progress);

    void setReload(boolean reload);

    void setAllowEdit(boolean allowEdit);

    /**
     * The mode arrives as the raw attribute string. This interface puts no limit on its values.
     */
    void setOverScrollMode(String mode);

    void setCustomRefreshHeader(String header);
}
