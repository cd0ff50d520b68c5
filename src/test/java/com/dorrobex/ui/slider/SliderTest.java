/*
 * Builds slider pages through TestPage and sets attributes through the slider module. Checks how
 * SliderView maps a min-max range onto its bar: getMax reports max minus min, while getValue gives
 * the value in page terms. Also checks the events from its change listener, its form entry,
 * clearing and thumb styling.
 */
package com.dorrobex.ui.slider;

import static org.junit.Assert.assertEquals;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.TestPage;
import com.dorrobex.engine.module.BaseModule;
import com.dorrobex.engine.view.support.FormEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job d: a "slider" from a page; its value range, step, events and form entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SliderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void valueRangeStepEventsAndEntry() {
        TestPage page = new TestPage("{type:'body',id:'b',children:[{type:'slider',id:'sl',events:['changing','change'],"
                + "attributes:{id:'sl',min:10,max:90,value:40,'block-size':'20px',activeColor:'#ff0000'}}]}", "");
        SliderView slider = page.view("sl");
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("slider");
        // A range of 10 to 90 gives a bar max of 80, while the value 40 stays in page terms.
        assertEquals(40, slider.getValue());
        assertEquals(80, slider.getMax());

        // step adds to the value once
        module.set(slider, AttrObject.from("{step:5}"));
        // 40 plus a step of 5 gives 45.
        assertEquals(45, slider.getValue());
        // the value stays within min and max
        module.set(slider, AttrObject.from("{value:200}"));
        // 200 is clamped to the max of 90, and 0 below to the min of 10.
        assertEquals(90, slider.getValue());
        module.set(slider, AttrObject.from("{value:0}"));
        assertEquals(10, slider.getValue());

        // Only the user-made progress change emits changing; the call with fromUser false adds
        // nothing, and stopping the touch emits change.
        slider.getChangeListener().onProgressChanged(slider, 20, true);
        slider.getChangeListener().onProgressChanged(slider, 20, false);
        slider.getChangeListener().onStopTrackingTouch(slider);
        assertEquals("[changing@sl {value=10}, change@sl {value=10}]", page.events.toString());

        module.set(slider, AttrObject.from("{value:70}"));
        // The entry's name comes from the id attribute and its value from the current value.
        FormEntry entry = slider.getEntry();
        assertEquals("sl", entry.name);
        assertEquals(70, entry.value);
        // Clearing returns the value to the min, 10.
        slider.clearValue();
        assertEquals(10, slider.getValue());
        assertEquals(7, slider.getPaintStyle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void minAgainAndCamelCaseBlockKeys() {
        TestPage page = new TestPage("{type:'body',id:'b',children:[{type:'slider',id:'sl',"
                + "attributes:{min:10,max:90,value:40,backgroundColor:'#c5cae9'}}]}", "");
        SliderView slider = page.view("sl");
        BaseModule module = page.page.getScope().getComponentRegistry().getFactory("slider");
        // the same min again, then another one: the value and the max stay
        module.set(slider, AttrObject.from("{min:10}"));
        assertEquals(40, slider.getValue());
        assertEquals(80, slider.getMax());
        // A new min of 20 shrinks the bar max to 90 - 20 = 70 and keeps the value at 40.
        module.set(slider, AttrObject.from("{min:20}"));
        assertEquals(40, slider.getValue());
        assertEquals(70, slider.getMax());
        module.set(slider, AttrObject.from("{value:85}"));
        // Lowering min to 0 keeps 85 and widens the bar max to 90.
        module.set(slider, AttrObject.from("{min:0}"));
        assertEquals(85, slider.getValue());
        assertEquals(90, slider.getMax());

        // Camel-case keys work like the hyphenated block-size: the thumb is tinted with SRC_ATOP
        // and is 12 px wide.
        module.set(slider, AttrObject.from("{blockColor:'#00ff00',blockSize:'12px'}"));
        assertEquals(new PorterDuffColorFilter(0xff00ff00, PorterDuff.Mode.SRC_ATOP), slider.getThumbDrawable().getColorFilter());
        assertEquals(12, slider.getThumbDrawable().getIntrinsicWidth());
    }
}
