// Stand-in for the host app runtime's call context (com.uzmap.*, not served): holds the script's
// JSON arguments of one jsmethod_* call and hands each result the module sends to the host's listener.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    /** The host's side of the call: receives every result sent through this context. */
    public interface Listener {
        void onSuccess(JSONObject result, boolean flag);
    }

    private final JSONObject args;
    private final Listener listener;

    public UZModuleContext(JSONObject args, Listener listener) {
        this.args = args != null ? args : new JSONObject();
        this.listener = listener;
    }

    public int optInt(String name, int fallback) {
        return args.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return args.optDouble(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return args.optBoolean(name, fallback);
    }

    public JSONArray optJSONArray(String name) {
        return args.optJSONArray(name);
    }

    public JSONObject optJSONObject(String name) {
        return args.optJSONObject(name);
    }

    public void success(JSONObject result, boolean flag) {
        if (listener != null) listener.onSuccess(result, flag);
    }
}
