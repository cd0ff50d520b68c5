package com.dorrobex.engine;

import java.net.URI;

/**
 * Resolves relative URLs against a base URL.
 */
public class UrlResolver {

    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String resolve(String url) {
        return resolve(baseUrl, url);
    }

    /**
     * A null base means the page's base URL. Absolute URLs (with a scheme) and no base at all give
     * the URL unchanged.
     */
    public String resolve(String base, String url) {
        if (base == null) {
            base = baseUrl;
        }
        if (url == null || base == null || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return url;
        }
        try {
            return URI.create(base).resolve(url).toString();
        } catch (IllegalArgumentException e) {
            return url;
        }
    }
}
