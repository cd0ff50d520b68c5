package com.dorrobex.ui.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.dorrobex.engine.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job b: a tap on a label acts on the view its "for" names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class LabelComponentTest {

    @Test
    public void labelTapTogglesItsCheckboxAndFocusesItsInput() {
        // "for" names the target's id attribute, not its page id: c is found as "agree".
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'view',id:'v',children:["
                + "{type:'compoundButton',id:'c',attributes:{id:'agree'},events:['change']},"
                + "{type:'label',id:'l1',attributes:{text:'agree',for:'agree'}},"
                + "{type:'input',id:'i',attributes:{id:'name'},events:['focus']},"
                + "{type:'label',id:'l2',attributes:{text:'name',for:'name'},events:['click']}]}]}", "");
        // A checkbox target is toggled, an input target gets focus.
        p.view("l1").performClick();
        assertTrue(((CompoundButton) p.view("c")).isChecked());
        p.view("l2").performClick();
        assertTrue(p.view("i").hasFocus());
        // the label's own click is not bound: its listener stays the label's
        assertEquals("[change@c {checked=true}, focus@i]", p.events.toString());
    }
}
