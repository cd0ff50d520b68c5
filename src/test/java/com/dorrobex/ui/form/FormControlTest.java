/*
 * Builds a form page through TestPage with inputs and checkboxes, one of them nested in a view.
 * Checks what the form's submit and reset do to those controls and which events reach TestPage's
 * event list.
 */
package com.dorrobex.ui.form;

import static org.junit.Assert.assertEquals;

import com.dorrobex.engine.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job e: "form" submit and reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class FormControlTest {

    @Test
    public void submitCollectsTheEntriesByIdAndResetClearsThem() {
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'form',id:'f',events:['submit','reset'],"
                + "children:[{type:'input',id:'i1',attributes:{id:'a',value:'1'}},"
                + "{type:'view',id:'v',children:[{type:'input',id:'i2',attributes:{id:'a',value:'2'}}]},"
                + "{type:'input',id:'i3',attributes:{value:'no id'}},"
                + "{type:'compoundButton',id:'c',attributes:{id:'c',value:'v',checked:true}},"
                + "{type:'compoundButton',id:'d',attributes:{id:'d'}}]}]}", "");
        // Entries are keyed by the id attribute. i1 and i2 both use a, c is checked with value v,
        // i3 has no id and d is unchecked.
        p.call("f", "submit");
        // Reset empties every input value and unchecks the checked box.
        p.call("f", "reset");
        assertEquals("", p.get("i1", "value"));
        assertEquals("", p.get("i3", "value"));
        assertEquals(false, p.get("c", "checked"));
        // After reset the only entry is a with an empty value, because c is now unchecked.
        p.call("f", "submit");
        // a later entry of the same name wins; no id or unchecked gives no entry
        assertEquals("[submit@f {value={a=2, c=v}}, reset@f, submit@f {value={a=}}]", p.events.toString());
    }

    @Test
    public void submitAndResetSendNothingUnlessListenedTo() {
        // The form lists no events, so neither call may emit one; reset still clears the input.
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'form',id:'f',children:["
                + "{type:'input',id:'i',attributes:{id:'a',value:'1'}}]}]}", "");
        p.call("f", "submit");
        p.call("f", "reset");
        assertEquals("[]", p.events.toString());
        assertEquals("", p.get("i", "value"));
    }
}
