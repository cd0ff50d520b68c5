package com.dorrobex.framegroup;

import com.dorrobex.deepengine.apiadapt.APIParams;
import com.dorrobex.deepengine.apiadapt.PageListener;

import java.util.List;

/**
 * The host's paged container of frames (a View); it takes the frame attributes itself and tells
 * its page listener which frame is selected.
 */
public interface FrameGroupView extends FrameView {

    /**
     * One parameter set per frame. The list order is the index order that setIndex takes.
     */
    void loadFrames(List<APIParams> frames);

    PageListener getPageListener();

    void setPageListener(PageListener listener);

    /**
     * Selects the frame at index. The scroll and reload flags go to the host as given, and the
     * selection is reported through the page listener.
     */
    void setIndex(int index, boolean scroll, boolean reload);
}
