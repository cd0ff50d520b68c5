package com.dorrobex.engine.style;

import android.view.View;

import com.dorrobex.component.ModuleUtils;
import com.dorrobex.engine.AttrObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's CSS: rules by class (".card", "view.card"), id ("#title") and tag name ("view"),
 * each declaration name turned into the camelCase attribute name the style handlers read
 * ("flex-direction" gives "flexDirection"). A later rule for the same selector adds to and
 * overrides an earlier one.
 */
public class StyleSheet {

    /**
     * Keyed by the exact trimmed selector text, so ".card" and "view.card" are separate rules.
     */
    private final Map<String, StyleRule> rules = new HashMap<>();

    public StyleSheet() {
    }

    public StyleSheet(String cssText) {
        parse(cssText);
    }

    /**
     * Adds the rules of a CSS text; comments are skipped.
     */
    public void parse(String cssText) {
        if (cssText == null) {
            return;
        }
        String css = cssText.replaceAll("(?s)/\\*.*?\\*/", "");
        int start = 0;
        int open;
        // The selectors of each block are the text between the end of the previous block and this
        // "{".
        while ((open = css.indexOf('{', start)) >= 0) {
            int close = css.indexOf('}', open);
            // A block without its closing "}" is dropped, along with everything after it.
            if (close < 0) {
                break;
            }
            AttrObject declarations = parseInline(css.substring(open + 1, close));
            // A block with no usable declaration creates no rule for its selectors.
            if (declarations != null) {
                // "h1, .a" gives two selectors that share the same declarations.
                for (String selector : css.substring(start, open).split(",")) {
                    selector = selector.trim();
                    if (!selector.isEmpty()) {
                        StyleRule rule = rules.get(selector);
                        if (rule == null) {
                            rule = new StyleRule();
                            rules.put(selector, rule);
                        }
                        rule.getAttributes().putAll(declarations);
                    }
                }
            }
            // Parsing continues after this block's "}".
            start = close + 1;
        }
    }

    /**
     * The rules of the classes, in the order given, merged into one; for each class ".c" comes
     * before "viewType.c". Null when no class has a rule.
     */
    public StyleRule find(String viewType, String[] classes) {
        StyleRule merged = null;
        for (String name : classes) {
            // ".c" is merged before "viewType.c", so the typed rule overrides it. Later classes
            // override earlier ones.
            String[] selectors = {"." + name, viewType + "." + name};
            for (String selector : selectors) {
                StyleRule rule = rules.get(selector);
                if (rule != null) {
                    if (merged == null) {
                        merged = new StyleRule();
                    }
                    merged.getAttributes().putAll(rule.getAttributes());
                }
            }
        }
        return merged;
    }

    /**
     * The rule of "#id"; the view's stored id is used when the given one is null.
     */
    public StyleRule findById(String viewId, String id) {
        // A non-null id takes precedence over the view's stored id.
        return rules.get("#" + (id != null ? id : viewId));
    }

    /**
     * The rule of the tag name, else of the view type.
     */
    public StyleRule findByTagName(String type, String tagName) {
        StyleRule rule = tagName != null ? rules.get(tagName) : null;
        // The type is tried only when the tag name has no rule and the type is not null.
        return rule != null || type == null ? rule : rules.get(type);
    }

    /**
     * The default style of a new view: the rule of its type's tag name.
     */
    public StyleRule getStyleInfo(View view) {
        String type = ModuleUtils.getViewType(view);
        return type != null ? rules.get(type) : null;
    }

    /**
     * "flex-direction: row; width: 50%" gives {flexDirection: "row", width: "50%"}; null when
     * there is no declaration.
     */
    public static AttrObject parseInline(String cssText) {
        if (cssText == null) {
            return null;
        }
        AttrObject result = null;
        for (String declaration : cssText.split(";")) {
            int colon = declaration.indexOf(':');
            // Skips a declaration with no colon or with nothing before it, such as ":x".
            if (colon <= 0) {
                continue;
            }
            String name = toCamelCase(declaration.substring(0, colon).trim());
            // The value is everything after the first colon, so "background: url(a:b)" keeps
            // "url(a:b)".
            String value = declaration.substring(colon + 1).trim();
            if (name.isEmpty() || value.isEmpty()) {
                continue;
            }
            if (result == null) {
                result = new AttrObject();
            }
            result.put(name, value);
        }
        return result;
    }

    static String toCamelCase(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        boolean upper = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '-') {
                // A leading dash capitalises nothing, so "-webkit-box" gives "webkitBox".
                // Consecutive dashes act as one.
                upper = builder.length() > 0;
            } else {
                builder.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return builder.toString();
    }
}
