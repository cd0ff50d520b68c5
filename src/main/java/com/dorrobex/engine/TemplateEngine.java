package com.dorrobex.engine;

/**
 * Renders a template for one data item; handed in by the script host.
 */
public interface TemplateEngine {

    /**
     * @return the rendered cell: an object mapping child names to their attributes
     */
    Object render(String templateKey, Object item, int index) throws Exception;
}
