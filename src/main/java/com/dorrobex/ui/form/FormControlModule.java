/*
 * Maps the "form" component onto FormControl. The script calls submit and reset by name through
 * call. Listening to either of those two event names toggles the form's own enable flag for it,
 * and every other event name falls through to the generic ViewModule listening.
 */
package com.dorrobex.ui.form;

import android.view.View;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewModule;
import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.bridge.JsInvocation;

/**
 * The "form" component: a flex container with the script methods submit and reset; listening to
 * "submit" or "reset" turns that event on.
 */
public class FormControlModule extends ViewModule<FormControl> {

    /**
     * Exposed to script by getBridgeObject; each name needs a matching branch in call, or calling
     * it does nothing.
     */
    private static final String[] METHODS = {"submit", "reset"};

    public FormControlModule(ComponentContext scope) {
        super(scope);
    }

    @Override
    public String getType() {
        return "form";
    }

    @Override
    public FormControl createView(AttrObject argument) {
        return new FormControl(getScope());
    }

    @Override
    public Object getBridgeObject() {
        return ModuleUtils.buildJsObjectLiteral(METHODS);
    }

    @Override
    public Object call(FormControl form, String method, AttrObject args, JsInvocation invocation) {
        if ("submit".equals(method)) {
            form.submit();
        } else if ("reset".equals(method)) {
            form.reset();
        }
        // Neither method returns a value to the script, and neither does an unknown name.
        return null;
    }

    @Override
    public void listen(String objectId, View view, String eventName, boolean listened) {
        // A listened value of false turns the event back off; the cast relies on the view coming
        // from createView.
        if ("submit".equals(eventName)) {
            ((FormControl) view).setSubmitEnabled(listened);
        } else if ("reset".equals(eventName)) {
            ((FormControl) view).setResetEnabled(listened);
        } else {
            super.listen(objectId, view, eventName, listened);
        }
    }
}
