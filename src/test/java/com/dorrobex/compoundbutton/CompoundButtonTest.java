/*
 * Tests the button and compoundButton components on pages built by TestPage: the events reported
 * to the host, the checked state with its checked-image background, and the name and value entry a
 * checked box gives. Attributes are read and written through the component's module with
 * TestPage.get and set, and taps go through performClick.
 */
package com.dorrobex.compoundbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorrobex.drawable.layer.StateMapDrawable;
import com.dorrobex.engine.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job c: "button" and "compoundButton".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompoundButtonTest {

    @Test
    public void buttonAndCompoundButtonReportTheirEvents() throws Exception {
        // A 12 by 12 green PNG in a temporary file serves as the selected icon.
        String icon = TestPage.png(12, 12, 0xff00ff00);
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'view',id:'v',children:["
                + "{type:'button',id:'ok',attributes:{text:'OK'},events:['click']},"
                + "{type:'compoundButton',id:'c',attributes:{checked:true,selectedIcon:'" + icon + "',"
                + "style:'width:24px;height:24px'},events:['change']}]}]}", "");
        // The icon loads in the background, so the page is laid out repeatedly until it arrives.
        p.waitForImages();
        assertEquals("OK", p.get("ok", "text"));
        CompoundButtonView c = p.view("c");
        // The background maps view states to drawables, and the icon is the drawable for the
        // checked state.
        Drawable checkedImage = ((StateMapDrawable) c.getBackground()).getStateDrawable(android.R.attr.state_checked);
        assertTrue(checkedImage instanceof BitmapDrawable);
        p.view("ok").performClick();
        c.performClick();
        // Only subscribed events reach the host: click on ok, and change on c carrying the new
        // checked value, false since c started checked.
        assertEquals("[click@ok, change@c {checked=false}]", p.events.toString());
        assertEquals(false, p.get("c", "checked"));
    }

    @Test
    public void checkedAndValueRoundTrip() {
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'compoundButton',id:'c',"
                + "attributes:{id:'news',value:'weekly',checked:'1'}}]}", "");
        CompoundButtonView c = p.view("c");
        assertEquals(true, p.get("c", "checked"));
        assertEquals("news=weekly", c.getEntry().name + "=" + c.getEntry().value);
        // Unchecking removes the entry, even though value is written in the same set.
        p.set("c", "{checked:false,value:''}");
        assertEquals(false, p.get("c", "checked"));
        assertNull(c.getEntry());
        // The string 'true' checks the box too, and the entry carries the value written by the
        // previous set.
        p.set("c", "{checked:'true'}");
        assertEquals("", c.getEntry().value);
        // a cleared box takes "checked" again
        c.clearValue();
        p.set("c", "{checked:true}");
        assertEquals(true, p.get("c", "checked"));
    }

    @Test
    public void checkedFromScriptHoldsAfterATap() {
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'compoundButton',id:'c',"
                + "attributes:{checked:false}}]}", "");
        CompoundButtonView c = p.view("c");
        // A tap flips the unchecked box to checked.
        c.performClick();
        assertEquals(true, p.get("c", "checked"));
        // A write from script overrides the state the tap gave.
        p.set("c", "{checked:false}");
        assertEquals(false, p.get("c", "checked"));
        // A tap checks the box again, and writing false once more still unchecks it, although
        // false is what the script wrote last.
        c.performClick();
        p.set("c", "{checked:false}");
        assertEquals(false, p.get("c", "checked"));
    }
}
