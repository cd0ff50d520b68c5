/*
 * Gives a view a GravityDrawable background to style: an existing one is returned as is, any other
 * background is replaced by a new one, and with no background one is made only when create is
 * true, else null is returned. Exceptions during creation or setting are printed.
 */
package com.dorrobex.style;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorrobex.drawable.layer.GravityDrawable;

public class ViewStyler extends StyleBase {

	public static GravityDrawable obtainBackground(View view, boolean create) {
		GravityDrawable bg = null;
		Drawable drawable = view.getBackground();
		if (drawable == null) {
			if (create) {
				try {
					view.setBackground(bg = GravityDrawable.create());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				if (drawable instanceof GravityDrawable) {
					bg = (GravityDrawable) drawable;
				} else {
					bg = GravityDrawable.create();
					view.setBackground(bg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bg;
	}
}
