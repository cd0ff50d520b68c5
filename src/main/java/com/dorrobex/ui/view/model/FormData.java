package com.dorrobex.ui.view.model;

import java.util.LinkedHashMap;

/**
 * The values a form submits, by entry name; a later entry of the same name replaces the earlier.
 */
public class FormData extends LinkedHashMap<String, Object> {
}
