/*
 * Maps CSS-like keyword strings to int codes: after BaseVisibility's lookup, visibility keywords
 * map to View constants, "auto" to WRAP_CONTENT and several layout keywords to negative codes,
 * with View.VISIBLE for anything else.
 */
package com.dorrobex.style;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.engine.util.StringUtils;

public class ColorParser extends BaseVisibility {
	public static final Integer DEFAULT_VISIBILITY = View.VISIBLE;

	public ColorParser() {
	}

	public static boolean isNoneValue(String value) {
		return StringUtils.isEmpty(value) || "none".equals(value);
	}

	/**
	 * The base-class lookup wins. Unknown keywords, null and empty yield DEFAULT_VISIBILITY.
	 */
	public static Integer parseVisibility(String value) {
		// A switch on a null String throws NullPointerException, so null is turned into "" first.
		if(value == null) value = "";
		Integer visibility = lookupVisibility(value);
		if(visibility == null) {
			switch(value) {
			case "hidden":
				visibility = View.INVISIBLE;
				break;
			case "collapse":
				visibility = View.GONE;
				break;
			case "visible":
				visibility = View.VISIBLE;
				break;
			case "auto":
				visibility = ViewGroup.LayoutParams.WRAP_CONTENT;
				break;
			case "none":
				visibility = -12;
				break;
			case "flex":
				visibility = -13;
				break;
			case "block":
				visibility = -14;
				break;
			case "cover":
				visibility = -15;
				break;
			case "contain":
				visibility = -16;
				break;
			default:
				visibility = DEFAULT_VISIBILITY;
			}
		}

		return visibility;
	}
}
