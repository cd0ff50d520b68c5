/*
 * Binds compound buttons into the component engine under the type "compoundButton". createView
 * builds a CompoundButtonView, and one CompoundButtonHandler serves style and property access for
 * every button. Event binding sends "change" to handleChangeEvent and every other event to
 * ButtonModule. The change listener is always attached to the button itself, but its script holder
 * may come from another view named by the button's id prefix.
 */
package com.dorrobex.compoundbutton;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.engine.component.listener.EventBinder;
import com.dorrobex.ui.text.TextStyleHandler;
import com.dorrobex.ui.component.view.button.ButtonModule;
import com.dorrobex.component.PropertyHandler;

public class CompoundButtonModule<T extends CompoundButton> extends ButtonModule {

    /**
     * Created once in the constructor and shared by every button of this module, since getHandler
     * ignores its argument.
     */
    private final CompoundButtonHandler handler;

    public CompoundButtonModule(ComponentContext scope) {
        super(scope);
        handler = new CompoundButtonHandler<>(scope);
    }

    @Override
    public TextStyleHandler getButtonHandler(Button button) {
        // getButtonHandler and getProHandler both route through getHandler, so a subclass
        // overriding it changes the handler for style and property access at once.
        return getHandler((T)button);
    }

    public TextStyleHandler<T> getHandler(T button) {
        return handler;
    }

    @Override
    public void bindEvent(String componentid, Button button, String event, boolean remove) {
        handleEvent(componentid, (T)button, event, remove);
    }

    public void handleEvent(String componentid, T button, String event, boolean remove) {
        if("change".equals(event))
            handleChangeEvent(componentid, button, event, remove);
        else
            super.bindEvent(componentid, button, event, remove);
    }

    protected void handleChangeEvent(String componentid, T button, String event, boolean remove) {

        // When the button carries an identity and findView locates a view by its prefix, that
        // view, which must be a CompoundButton, supplies the script holder; otherwise the button's
        // own holder is used.
        String id = ModuleUtils.getViewIdentity(button);
        View view;
        CompoundButton formEntry;
        if(id != null && null != (view = findView(ModuleUtils.getIdPrefix(id))))
            formEntry = (CompoundButton) view;
        else
            formEntry = button;

        // The listener is attached to the button in both cases; only the holder passed along
        // differs.
        EventBinder.bindEvent(button, event, remove, getJsHolderOfObject(formEntry));
    }

    @Override
    public PropertyHandler getProHandler(Object proxyObject) {
        return getHandler((T) proxyObject);
    }

    @Override
    public String getType() {
        return "compoundButton";
    }

    @Override
    public View createView(AttrObject argument) {
        return new CompoundButtonView(getContext());
    }

}
