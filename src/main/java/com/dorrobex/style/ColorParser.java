package com.dorrobex.style;

import com.dorrobex.engine.util.StringUtils;

public class ColorParser extends BaseVisibility {
	public static final Integer DEFAULT_VISIBILITY = 0;

	public ColorParser() {
	}

	/**
	 * Null, empty and "none" all count as none.
	 */
	public static boolean isNoneValue(String value) {
		return StringUtils.isEmpty(value) || "none".equals(value);
	}

	/**
	 * The base-class lookup wins. Unknown keywords, null and empty yield DEFAULT_VISIBILITY. 4 and
	 * 8 match View.INVISIBLE and View.GONE.
	 */
	public static Integer parseVisibility(String value) {
		if(value == null) value = "";
		Integer visibility = lookupVisibility(value);
		if(visibility == null) {
			switch(value) {
			case "hidden":
				visibility = 4;
				break;
			case "collapse":
				visibility = 8;
				break;
			case "visible":
				visibility = 0;
				break;
			case "auto":
				visibility = -2;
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
