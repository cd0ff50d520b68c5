package com.dorrobex.compoundbutton;

import android.content.Context;
import android.widget.CompoundButton;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.drawable.ViewBackgrounds;
import com.dorrobex.engine.view.support.FormEntry;
import com.dorrobex.engine.view.widget.form.FormEntryProvider;
import com.veldetix.dfa.R;

/**
 * The view of "compoundButton": a checkbox drawn by its state background (a box, ticked when
 * checked). Like an HTML checkbox it gives a form its value only while checked.
 */
public class CompoundButtonView extends CompoundButton implements FormEntryProvider {

    /**
     * The rounded box with a tick, in ViewBackgrounds.createStateDrawable.
     */
    private static final int CHECKBOX = 1;

    public CompoundButtonView(Context context) {
        super(context);
        // Clickable so a tap toggles the checked state.
        setClickable(true);
        setBackground(ViewBackgrounds.createStateDrawable(CHECKBOX));
    }

    /**
     * The "value" attribute, "on" when there is none.
     */
    @Override
    public FormEntry getEntry() {
        String id = ModuleUtils.getComponentId(this);
        // A view without a component id, or an unchecked one, adds nothing to the form.
        if (id == null || !isChecked()) {
            return null;
        }
        // The "value" attribute is kept as a view tag under this resource id.
        Object value = getTag(R.layout.activity_land_scanner);
        return new FormEntry(id, value != null ? value : "on");
    }

    @Override
    public void clearValue() {
        // Once cleared it is unchecked and so contributes no entry.
        setChecked(false);
    }

    @Override
    public int getPaintStyle() {
        // The same style as the background built in the constructor.
        return CHECKBOX;
    }
}
