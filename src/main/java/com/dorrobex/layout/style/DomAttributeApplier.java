/*
 * Applies a component's DOM attributes to an Android view in two stages. First each key is
 * resolved here: id, tagName, class and style look up style rules or parse inline styles and feed
 * the resulting attributes back through apply, while keys such as enabled, hidden, name, and the
 * data- and scope prefixes act on the view directly. The leftover keys are merged flat into one
 * object, which then passes through a fixed chain of handlers, each receiving what the one before
 * returned. Whatever survives the whole chain is returned, or null once nothing is left.
 */
package com.dorrobex.layout.style;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.dorrobex.engine.AttrObject;
import com.dorrobex.engine.ComponentContext;
import com.dorrobex.component.ModuleUtils;
import com.dorrobex.component.ViewState;
import com.dorrobex.engine.dom.widget.container.ElementHost;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.engine.style.StyleRule;
import com.dorrobex.engine.style.StyleSheet;
import com.dorrobex.engine.view.ViewTreeWalker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Central dispatcher that routes DOM attributes to specialised handlers.
 */
class DomAttributeApplier extends StyleHandler {

    /**
     * Read once from the context at construction; every id, tag and class lookup goes through it.
     */
    private StyleSheet styleSheet;
    /**
     * Filled by initHandlers in a fixed order, which decides the handler that sees each key first.
     */
    private List<StyleHandler> handlers;

    public DomAttributeApplier(ComponentContext context) {
        super(context);
        this.styleSheet = context.getStyleSheet();
        this.handlers = new ArrayList<StyleHandler>();
        initHandlers();
    }

    @Override
    public final AttrObject apply(View view, AttrObject attrs) {
        // Empty input yields null, the same signal used below for "nothing left over".
        if (attrs.isEmpty()) {
            return null;
        }

        Set<String> keys = attrs.keySet();
        boolean hasParent = keys.contains("parent");
        // A "parent" key turns the call into a pure re-parent: the other keys in the same object
        // are neither applied nor returned.
        if (hasParent) {
            applyAttribute(view, "parent", attrs);
            return null;
        }

        AttrObject result = attrs.createEmpty();
        // Values that are AttrObjects, as returned by the recursive rule and style lookups, are
        // merged key by key, so a rule's leftovers sit beside the direct keys; a later key with
        // the same name overwrites an earlier one.
        for (String key : keys) {
            Object value = applyAttribute(view, key, attrs);
            if (value == null) {
                continue;
            }

            if (value instanceof AttrObject) {
                result.putAll((AttrObject) value);
            } else {
                result.put(key, value);
            }
        }

        if (result.isEmpty()) {
            return null;
        }

        // Each handler's return value replaces result and becomes the next handler's input. If any
        // handler returns null or an empty object, the chain stops and apply returns null.
        for (StyleHandler handler : handlers) {
            if (result != null && !result.isEmpty()) {
                result = handler.apply(view, result);

                if (result == null || result.isEmpty()) {
                    return null;
                }
            }
        }

        return result;
    }

    /**
     * Returns null for keys acted on directly, a resolved AttrObject for rule and style keys, and
     * otherwise the raw value, which the caller keeps under its own key.
     */
    private Object applyAttribute(View view, String key, AttrObject attrs) {
        Object value;
        switch (key) {
            case "id":
                return resolveId(view, attrs);
            case "tagName":
                return resolveTagName(view, attrs);
            case "class":
                return resolveRules(view, attrs.optString("class"));
            case "style":
                return resolveStyle(view, attrs);
            case "parent":
                reparent(view, attrs);
                return null;
            case "enabled":
                applyEnabled(view, attrs);
                return null;
            case "disabled":
                applyDisabled(view, attrs);
                return null;
            case "hidden":
                applyHidden(view, attrs);
                return null;
            case "tapmode":
                applyTapMode(view, attrs);
                return null;
            case "name":
                return setName(view, attrs);
            default:
                break;
        }

        // Prefixed keys are acted on here and never reach the handler chain.
        if (key.startsWith("data-")) {
            setDataAttribute(view, key, attrs);
            return null;
        }
        if (key.startsWith("scope")) {
            setScopeAttribute(view, key, attrs);
            return null;
        }

        value = attrs.get(key);

        // A nested object is kept whole under its key, except for "text"
        if (value instanceof AttrObject) {
            // For any key other than "text", it is wrapped in a set of its own key alone, which the
            // flat merge into the result leaves intact.
            value = "text".equals(key) ? "[object]" : AttrObject.of(key, value);
        }

        return value;
    }

    /**
     * Android's addView rejects a child that still has a parent, so reparent calls this before
     * attaching.
     */
    private void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void reparent(View view, AttrObject options) {
        detachFromParent(view);
        String newParent = options.optString("parent");
        if (newParent != null) {
            // With no index given the default of -1 appends the view at the end of the new parent.
            final int index = options.optInt("index", -1);
            attachToParent(view, newParent, index);
            // The same "elements" object goes to the module utilities and, for an ElementHost
            // view, to the view itself.
            AttrObject children = options.optObject("elements");
            ModuleUtils.setChildren(view, children);
            if (view instanceof ElementHost) {
                ((ElementHost) view).setChildren(children);
            }
        }
    }

    private void attachToParent(View view, String id, int index) {
        ViewGroup parent = context.getObjectManager().getObject(id, ViewGroup.class);
        if (parent == null) {
            // The view has already been detached by this point, so when this exception propagates
            // the view is left without a parent.
            throw new RuntimeException("Can not find view parent with id " + id + " for view " + view);
        }

        if (index >= 0) {
            parent.addView(view, index);
        } else {
            parent.addView(view);
        }
    }

    private void setDataAttribute(View view, String key, AttrObject attrs) {
        String name = key.substring("data-".length());
        Object value = attrs.get(key);
        ModuleUtils.setViewAttribute(view, name, value);
    }

    private void setScopeAttribute(View view, String key, AttrObject attrs) {
        // Only the full key is passed on; the attribute's value is not read.
        ModuleUtils.setScope(view, key);
    }

    private Object resolveId(View view, AttrObject attrs) {
        // The id is stored on the view state before the lookup, so it is recorded even when no
        // rule matches.
        String id = attrs.optString("id");
        ViewState holder = ModuleUtils.getViewState(view);
        holder.setId(id);

        String viewId = holder.getComponentId();
        // The rule is found by the component id together with the element id; its attributes go
        // through apply, and the leftovers are returned.
        StyleRule rule = styleSheet.findById(viewId, id);
        AttrObject attributes = rule != null ? rule.getAttributes() : null;
        if (attributes != null) {
            return apply(view, attributes);
        }
        return null;
    }

    private Object setName(View view, AttrObject attrs) {
        String name = attrs.optString("name");
        if (name != null) {
            ModuleUtils.setViewName(view, name);
        }
        // The name is returned rather than null, so it stays in the result under "name" and is
        // offered to the handler chain.
        return name;
    }

    private Object resolveTagName(View view, AttrObject attrs) {
        String tagName = attrs.optString("tagName");
        // The rule is matched on the view's type together with the declared tag name.
        String type = ModuleUtils.getViewType(view);

        StyleRule rule = styleSheet.findByTagName(type, tagName);
        AttrObject attributes = rule != null ? rule.getAttributes() : null;
        if (attributes != null) {
            return apply(view, attributes);
        }
        return null;
    }

    private Object resolveStyle(View view, AttrObject attrs) {
        Object style = attrs.get("style");
        if (style == null) {
            return null;
        }

        // An object is applied as is; a string is parsed first and given the outer object's base
        // URL before it is applied.
        if (style instanceof AttrObject) {
            return apply(view, (AttrObject) style);
        }

        if (style instanceof String) {
            AttrObject parsed = StyleSheet.parseInline(style.toString());
            if (parsed != null) {
                parsed.setBaseUrl(attrs.getBaseUrl());
                return apply(view, parsed);
            }
        }
        return null;
    }

    private Object resolveRules(View view, String classAttribute) {
        if (TextUtils.isEmpty(classAttribute)) {
            return null;
        }

        // Whitespace-separated class names, such as "a b", become a single rule lookup against the
        // view type.
        final String[] classes = CssValueParser.splitWhitespace(classAttribute);
        final String viewType = ModuleUtils.getViewType(view);
        final StyleRule rule = styleSheet.find(viewType, classes);
        // Text attributes are used only when the view is a TextView and a rule was found.
        final AttrObject textAttrs = view instanceof TextView && rule != null ? rule.getTextAttributes() : null;

        AttrObject result = null;

        if (textAttrs != null) {
            result = apply(view, textAttrs);
        }

        final AttrObject attributes = rule != null ? rule.getAttributes() : null;

        if (attributes != null) {
            final AttrObject style = apply(view, attributes);
            // Rule attributes are applied after the text attributes, so on a shared leftover key
            // the rule attributes' value wins.
            if (result != null && style != null) {
                result.putAll(style);
            } else if (result == null) {
                result = style;
            }
        }
        return result;
    }

    private void setEnabledState(View view, final boolean enabled) {
        // Sets the same flag on every view the walker visits from this view.
        ViewTreeWalker.walk(view, new ViewTreeWalker.ViewVisitor<View>(View.class) {
            @Override
            public void visit(View child) {
                child.setEnabled(enabled);
            }
        });
    }

    private void applyEnabled(View view, AttrObject attrs) {
        // A null value leaves the view's enabled state untouched.
        Boolean enabled = attrs.optBoolean("enabled");
        if (enabled != null) {
            setEnabledState(view, enabled);
        }
    }

    private void applyDisabled(View view, AttrObject attrs) {
        Boolean value = attrs.optBoolean("disabled");
        if (value != null) {
            // The value is inverted, so "disabled": true turns the views off.
            setEnabledState(view, !value);
        }
    }

    private void applyHidden(View view, AttrObject attrs) {
        Boolean hidden = attrs.optBoolean("hidden");
        if (hidden != null) {
            if (hidden) {
                // INVISIBLE keeps the view's space in layout, unlike "display: none" in the
                // position handler, which uses GONE.
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTapMode(View view, AttrObject attrs) {
        // Intentionally left empty.
    }

    /**
     * This order fixes which handler is offered a key first, with flex first and opacity last;
     * keys that no handler takes are what apply returns.
     */
    private void initHandlers() {
        handlers.add(new FlexStyle(context));
        handlers.add(new SizeStyleHandler(context));
        handlers.add(new PositionStyleHandler(context));
        handlers.add(new BackgroundStyle(context));
        handlers.add(new BoxStyle(context));
        handlers.add(new TransformStyle(context));
        handlers.add(new OpacityStyle(context));
    }
}
