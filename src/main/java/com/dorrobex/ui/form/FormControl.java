package com.dorrobex.ui.form;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.common.ViewTreeWalker;
import com.dorrobex.ui.event.EventDispatcher;
import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.view.widget.base.BaseControl;
import com.dorrobex.ui.view.widget.form.FormElement;
import com.dorrobex.ui.view.widget.form.FormEntryProvider;
import com.dorrobex.ui.view.model.FormEntry;
import com.dorrobex.ui.view.model.FormData;
import com.dorrobex.ui.view.model.EventParams;

public class FormControl extends BaseControl implements FormElement {

    public FormControl(ComponentContext context) {
        super(context);
    }

    private FormData collectValues(ViewGroup group) {
        final FormData data = new FormData();
        // Walks this form's view tree; the group argument is not used. Entries that share a name
        // overwrite each other through put, and a null entry is skipped.
        ViewTreeWalker.walk(this, new ViewTreeWalker.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View thiz) {
                if (thiz instanceof FormEntryProvider) {
                    FormEntry entry = ((FormEntryProvider) thiz).getEntry();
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
            public void visit(View thiz) {
                if (thiz instanceof FormEntryProvider) {
                    ((FormEntryProvider) thiz).clearValue();
                }
            }
        });
    }

    @Override
    public void submit() {
        // With submit disabled nothing is collected or fired; the same happens when no dispatcher
        // is registered for this control.
        if (submitEnabled) {
            final EventDispatcher dispatcher = getComponentContext().getEventRegistry().getDispatcher(this);
            if (dispatcher != null) {
                EventParams params = new EventParams();
                params.addParam("value", collectValues(this));
                dispatcher.fireEvent("submit", params);
            }
        }
    }

    private boolean submitEnabled;

    public void setSubmitEnabled(boolean submitEnabled) {
        this.submitEnabled = submitEnabled;
    }

    private boolean resetEnabled;

    @Override
    public void reset() {
        // Values are always cleared, even when the reset event is disabled; only the event depends
        // on resetEnabled.
        clearValues();
        if (resetEnabled) {
            final EventDispatcher dispatcher = getComponentContext().getEventRegistry().getDispatcher(this);
            if (dispatcher != null) {
                dispatcher.fireSimpleEvent("reset");
            }
        }
    }

    public void setResetEnabled(boolean resetEnabled) {
        this.resetEnabled = resetEnabled;
    }

}
