/*
 * Applies swiper attributes from a script attribute map to a SwiperLayout. parseAttributes walks
 * the keys and hands each recognized one to a helper, and each helper rereads its own value from
 * the map. The indicator attributes accept a hyphenated or camelCase name, and the hyphenated one
 * wins when both are present. A helper that gets a null value leaves the view unchanged. Reading
 * an attribute through get returns null for every name.
 */
package com.dorrobex.swiper;

import android.view.View;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.component.PropertyHandler;
import com.dorrobex.text.style.ColorParser;
import com.dorrobex.text.style.CssParseException;

import java.util.Iterator;
import java.util.Set;

public class SwiperAttrParser extends PropertyHandler {

    public SwiperAttrParser(ComponentContext scope) {
        super(scope);
    }

    private void parseIndicatorDots(SwiperLayout view, AttrObject params) {
        Boolean indicatorDots;
        // When both spellings are present, both keys appear in the key set, so this helper runs
        // twice and applies the hyphenated value both times.
        if (params.has("indicator-dots")) {
            indicatorDots = params.optBoolean("indicator-dots");
        } else {
            indicatorDots = params.optBoolean("indicatorDots");
        }
        if (indicatorDots != null) {
            view.setIndicatorDots(indicatorDots);
        }
    }

    private void parseIndicatorColor(SwiperLayout view, AttrObject params) {
    }

    private void parseIndicatorActiveColor(SwiperLayout view, AttrObject params) {
        String indicatorActiveColor;
        if (params.has("indicator-active-color")) {
            indicatorActiveColor = params.optString("indicator-active-color");
        } else {
            indicatorActiveColor = params.optString("indicatorActiveColor");
        }
        // The color only takes effect once the dot indicator exists, that is, after indicator-dots
        // was set true either earlier in this map's iteration or in an earlier call.
        if (indicatorActiveColor != null) {
            try {
                view.setIndicatorActiveColor(ColorParser.parseColor(indicatorActiveColor));
            } catch (CssParseException e) {
                // A color that does not parse is logged and skipped, and the previous active color
                // stays.
                e.printStackTrace();
            }
        }
    }

    private void parseAutoplay(SwiperLayout view, AttrObject params) {
        Boolean autoplay = params.optBoolean("autoplay");
        if (autoplay != null) {
            view.setAutoPlay(autoplay);
        }
    }

    private void parseCurrent(SwiperLayout swiper, AttrObject params) {
        // Selection is smooth; if the page does not exist yet, the stored position is applied
        // later by SwiperLayout.onAttachedToWindow.
        Integer current = params.optInteger("current");
        if (current != null) {
            swiper.setCurrentItem(current);
        }
    }

    private void parseInterval(SwiperLayout view, AttrObject params) {
        // 5000 is the fallback, the same as AutoScroller's starting interval.
        Integer interval = params.optInt("interval", 5000);
        if (interval != null) {
            view.setInterval(interval);
        }
    }

    private void parseCircular(SwiperLayout view, AttrObject params) {
        Boolean circular = params.optBoolean("circular");
        if (circular != null) {
            view.setCircular(circular);
        }
    }

    private void parseVertical(SwiperLayout view, AttrObject params) {
        Boolean vertical = params.optBoolean("vertical");
        if (vertical != null) {
            view.setVertical(vertical);
        }
    }

    public Object getAttr(SwiperLayout view, String attr) {
        return null;
    }

    public void parseAttributes(SwiperLayout view, AttrObject params) {
        Set<String> paramsAsSet = params.keySet();
        Iterator<String> paramIter = paramsAsSet.iterator();
        while (paramIter.hasNext()) {
            String key = paramIter.next();
            // Keys not listed here fall through to default and are ignored.
            switch (key) {
                case "vertical":
                    parseVertical(view, params);
                    break;
                case "indicatorDots":
                case "indicator-dots":
                    parseIndicatorDots(view, params);
                    break;
                case "indicator-color":
                case "indicatorColor":
                    parseIndicatorColor(view, params);
                    break;
                case "indicator-active-color":
                case "indicatorActiveColor":
                    parseIndicatorActiveColor(view, params);
                    break;
                case "interval":
                    parseInterval(view, params);
                    break;
                case "current":
                    parseCurrent(view, params);
                    break;
                case "circular":
                    parseCircular(view, params);
                    break;
                case "autoplay":
                    parseAutoplay(view, params);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public Object get(View view, String attr) {
        // Casts to SwiperLayout, as set below does; other view types throw ClassCastException.
        return getAttr((SwiperLayout) view, attr);
    }

    @Override
    public void set(View view, AttrObject params) {
        parseAttributes((SwiperLayout) view, params);
    }
}
