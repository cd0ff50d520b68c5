/*
 * Groups the input views beneath this control into a form: it walks every descendant view, gathers
 * a name and value pair from each FormEntryProvider into a FormData, and reports to the
 * EventDispatcher that the scope's object manager holds for this control. submit sends the
 * gathered values as a "submit" event. reset first clears every provider and then sends a "reset"
 * event. Both events are off until their setters are called, because the two boolean fields start
 * false.
 */
package com.dorrobex.ui.form;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.view.ViewTreeWalker;
import com.dorrobex.engine.bridge.EventDispatcher;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.zorder.BaseControl;
import com.dorrobex.ui.view.widget.form.FormElement;
import com.dorrobex.engine.view.widget.form.FormEntryProvider;
import com.dorrobex.engine.view.support.FormEntry;
import com.dorrobex.ui.view.model.FormData;
import com.dorrobex.engine.ui.event.EventParams;

public class FormControl extends BaseControl implements FormElement {

    public FormControl(ComponentContext context) {
        super(context);
    }

    /**
     * Visits each view under this control; a provider whose getEntry() returns null adds nothing,
     * and every other entry is put under its own name.
     */
    private FormData collectValues(ViewGroup group) {
        final FormData data = new FormData();
        ViewTreeWalker.walk(this, new ViewTreeWalker.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View view) {
                if (view instanceof FormEntryProvider) {
                    FormEntry entry = ((FormEntryProvider) view).getEntry();
                    if (entry != null) {
                        data.put(entry.name, entry.value);
                    }
                }
            }
        });

        return data;
    }

    private void clearValues() {
        ViewTreeWalker.walk(this, new ViewTreeWalker.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View view) {
                if (view instanceof FormEntryProvider) {
                    ((FormEntryProvider) view).clearValue();
                }
            }
        });
    }

    /**
     * Does nothing when submitting is off or no dispatcher is registered, so the values are only
     * gathered when someone can receive them.
     */
    @Override
    public void submit() {
        if (submitEnabled) {
            final EventDispatcher dispatcher = getScope().getObjectManager().getHolder(this);
            if (dispatcher != null) {
                EventParams params = new EventParams();
                // The gathered FormData goes under the key "value" of the event parameters.
                params.put("value", collectValues(this));
                dispatcher.dispatch("submit", params);
            }
        }
    }

    /**
     * Set through setSubmitEnabled; while false, submit() neither gathers nor dispatches.
     */
    private boolean submitEnabled;

    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
    }

    private boolean resetEnabled;

    @Override
    public void reset() {
        // Clearing happens before the flag check, so the fields are emptied even when no "reset"
        // event is sent.
        clearValues();
        if (resetEnabled) {
            final EventDispatcher dispatcher = getScope().getObjectManager().getHolder(this);
            if (dispatcher != null) {
                // The reset event carries no parameters.
                dispatcher.dispatch("reset", null);
            }
        }
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

}
