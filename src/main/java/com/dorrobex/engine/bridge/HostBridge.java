package com.dorrobex.engine.bridge;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.framegroup.FrameGroupView;

/**
 * What the script host builds for the engine: the frame group of a "frame-group" node (its
 * creation attributes), or null when it can't.
 */
public interface HostBridge {

    /**
     * May return null, so callers must cope with the host building nothing.
     */
    FrameGroupView callCreateFrameGroup(AttrObject attrs);
}
