package com.dorrobex.uzuibdface.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the screens' results back to the script.
 */
public class MouleUtil {

    /**
     * Sends the map as one JSON result through the context. A null context (its screen is already
     * destroyed) gets nothing.
     */
    public static void succes(UZModuleContext moduleContext, HashMap<String, Object> par, boolean flag) {
        if (moduleContext == null) {
            return;
        }
        // The whole map becomes one JSON object. The flag is handed to success unchanged.
        moduleContext.success(new JSONObject(par), flag);
    }
}
