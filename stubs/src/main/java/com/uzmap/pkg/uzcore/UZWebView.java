// Stand-in for the host app runtime's web view (com.uzmap.*, not served): carries the host's
// context and the host's feature settings {feature: {key: value}}, which the host supplies.
package com.uzmap.pkg.uzcore;

import android.content.Context;

import org.json.JSONObject;

public class UZWebView {
    final Context context;
    final JSONObject features;

    public UZWebView(Context context, JSONObject features) {
        this.context = context;
        this.features = features != null ? features : new JSONObject();
    }

    public Context getContext() {
        return context;
    }

    public String getFeatureValue(String feature, String key) {
        JSONObject values = features.optJSONObject(feature);
        return values != null ? values.optString(key, null) : null;
    }
}
