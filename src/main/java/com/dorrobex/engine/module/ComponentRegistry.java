/*
 * Keeps one module per type in registration order; registering another module of the same type
 * replaces it but keeps the original position. A null type finds nothing.
 */
package com.dorrobex.engine.module;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's modules by type (tag name).
 */
public class ComponentRegistry {

    private final Map<String, BaseModule> modules = new LinkedHashMap<>();

    public void register(BaseModule module) {
        modules.put(module.getType(), module);
    }

    public BaseModule getFactory(String type) {
        return type != null ? modules.get(type) : null;
    }

    public Collection<BaseModule> getModules() {
        return modules.values();
    }
}
