// Stand-in for the host app runtime's module base class (com.uzmap.*, not served): the host
// constructs a module with its web view; the module reaches the host's context and feature settings.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getContext();
    }

    public void startActivity(Intent intent) {
        context().startActivity(intent);
    }

    public String getFeatureValue(String feature, String key) {
        return webView.getFeatureValue(feature, key);
    }
}
