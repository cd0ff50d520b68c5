/*
 * Slider view module: createView builds a SliderView with a new SliderChangeListener, listen
 * toggles that listener's event flags, and set routes attributes through the shared SliderModule
 * before the base ViewModule handling. getDefault supplies a width of 160 and a height of 31.
 */
package com.dorrobex.ui.slider;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.engine.module.ProxyHandler;
import com.dorrobex.component.ViewModule;

public class SliderComponent extends ViewModule {

    /**
     * One SliderModule serves every slider; getSliderModule ignores its argument.
     */
    private final SliderModule sliderModule;

    public SliderComponent(ComponentContext context) {
        super(context);
        this.sliderModule = new SliderModule(context);
    }

    public SliderModule getSliderModule(SliderView slider) {
        return this.sliderModule;
    }

    public SliderView createSlider(AttrObject attrs) {
        SliderView slider = new SliderView(this.getContext());
        slider.setOnSeekBarChangeListener(new SliderChangeListener(this.getScope()));
        return slider;
    }

    protected void setListenerEnabled(SliderView slider, String event, boolean enabled) {
        // Depends on createSlider having installed a SliderChangeListener; names other than
        // "changing" and "change" are ignored, with no call to super.listen.
        SliderChangeListener listener = slider.getChangeListener();
        switch (event) {
            case "changing":
                listener.setChangingEnabled(enabled);
                break;
            case "change": 
                listener.setChangeEnabled(enabled);
                break;
        }
    }

    public void listenSliderEvent(String objectId, SliderView slider, String event, boolean enabled) {
        this.setListenerEnabled(slider, event, enabled);
    }

    @Override
    public void set(View view, AttrObject attrs) {
        SliderView slider = (SliderView) view;
        this.setProps(slider, attrs);
    }

    public void setProps(SliderView slider, AttrObject attrs) {
        if (attrs.has("backgroundColor")) {
            // When backgroundColor is present, the module applies every attribute in attrs, not
            // only the color, and the key is then removed from the caller's attrs so super.set
            // does not receive it. Without backgroundColor, this method passes all keys only to
            // super.set.
            this.getSliderModule(slider).applyAll(slider, attrs);
            attrs.remove("backgroundColor");
        }
        super.set(slider, attrs);
    }

    @Override
    public ProxyHandler getProHandler(Object target) {
        return this.getSliderModule((SliderView) target);
    }

    @Override
    public String getType() {
        return "slider";
    }

    @Override
    public void listen(String objectId, Object target, String event, boolean enabled) {
        this.listenSliderEvent(objectId, (SliderView) target, event, enabled);
    }

    @Override
    public View createView(AttrObject attr) {
        return this.createSlider(attr);
    }

    @Override
    public AttrObject getDefault() {
        AttrObject defaults = new AttrObject();
        defaults.put("height", 31);
        defaults.put("width", 160);
        return defaults;
    }

}
