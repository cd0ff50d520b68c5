package com.dorrobex.style;

/**
 * Common base of the static style helpers (LayoutUtils, ViewStyler).
 */
public abstract class StyleBase {
}
