package com.dorrobex.deepengine.apiadapt;

/**
 * The host's parameters of one frame (e.g. its name and url), read by key. The engine's
 * attribute objects are such parameters, so a "frames" list converts to them as it is.
 */
public interface APIParams {

    /**
     * AttrObject returns null for absent keys and prints whole doubles without a fraction.
     */
    String optString(String key);
}
