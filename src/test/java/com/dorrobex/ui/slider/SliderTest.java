package com.dorrobex.ui.slider;

import static org.junit.Assert.assertEquals;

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
        assertEquals(40, slider.getValue());
        assertEquals(80, slider.getMax());

        // step adds to the value once
        module.set(slider, AttrObject.from("{step:5}"));
        assertEquals(45, slider.getValue());
        // the value stays within min and max
        module.set(slider, AttrObject.from("{value:200}"));
        assertEquals(90, slider.getValue());
        module.set(slider, AttrObject.from("{value:0}"));
        assertEquals(10, slider.getValue());

        slider.getChangeListener().onProgressChanged(slider, 20, true);
        slider.getChangeListener().onProgressChanged(slider, 20, false);
        slider.getChangeListener().onStopTrackingTouch(slider);
        assertEquals("[changing@sl {value=10}, change@sl {value=10}]", page.events.toString());

        module.set(slider, AttrObject.from("{value:70}"));
        FormEntry entry = slider.getEntry();
        assertEquals("sl", entry.name);
        assertEquals(70, entry.value);
        slider.clearValue();
        assertEquals(10, slider.getValue());
        assertEquals(7, slider.getPaintStyle());
    }
}
