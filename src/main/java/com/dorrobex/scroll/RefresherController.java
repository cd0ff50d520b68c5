/*
 * Turns refresh callbacks from a scroll view into "refresherrefresh" and "refresherrestore"
 * events. Each event is sent only when its armed flag is set and an event dispatcher was found for
 * the view when the controller was built. The pull and finish hooks do nothing.
 */
package com.dorrobex.scroll;

import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.core.view.widget.refresh.ScrollBaseView;

public class RefresherController {

    private final ScrollBaseView scrollView;

    private boolean refreshArmed;
    private boolean restoreArmed;

    private ComponentContext context;
    private EventDispatcher eventEmitter;

    public RefresherController(ComponentContext context, ScrollBaseView refreshable) {
        this.context = context;
        this.scrollView = refreshable;

        // Looked up once; a null result silences both events for this controller's whole life.
        this.eventEmitter = this.context.getObjectManager().getHolder(this.scrollView);
    }

    public void fireRefresh() {
        if (refreshArmed && eventEmitter != null) {
            eventEmitter.dispatch("refresherrefresh", null);
        }
    }

    public void setRefreshArmed(boolean enabled) {
        this.refreshArmed = enabled;
    }

    public void onPullProgress() {
    }

    public void setRestoreArmed(boolean enabled) {
        this.restoreArmed = enabled;
    }

    public void fireRestore() {
        if (restoreArmed && eventEmitter != null) {
            eventEmitter.dispatch("refresherrestore", null);
        }
    }

    public void onRefreshFinished() {
    }

}
