package com.dorrobex.engine.style;

import com.dorrobex.engine.AttrObject;

import java.util.Arrays;
import java.util.List;

/**
 * The declarations of one selector, with attribute names in camelCase.
 */
public class StyleRule {

    /**
     * Declarations that only text views read.
     */
    private static final List<String> TEXT_KEYS = Arrays.asList("color", "fontSize", "fontFamily",
            "fontWeight", "fontStyle", "fontVariant", "textAlign", "textDecoration", "textIndent",
            "textOverflow", "textShadow", "lineHeight", "letterSpacing", "whiteSpace", "wordBreak");

    /**
     * StyleSheet adds later declarations here with putAll, so a later declaration overrides an
     * earlier one with the same name.
     */
    private final AttrObject attributes = new AttrObject();

    public AttrObject getAttributes() {
        return attributes;
    }

    /**
     * The text declarations of the rule, or null when it has none.
     */
    public AttrObject getTextAttributes() {
        AttrObject text = null;
        for (String key : attributes.keySet()) {
            if (TEXT_KEYS.contains(key)) {
                if (text == null) {
                    // Created only on the first match, so a rule without text keys gives null.
                    text = attributes.createEmpty();
                }
                text.put(key, attributes.get(key));
            }
        }
        return text;
    }
}
