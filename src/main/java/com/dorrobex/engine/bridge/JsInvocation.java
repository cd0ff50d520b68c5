package com.dorrobex.engine.bridge;

/**
 * One method call from the script host; a method that answers later reports through it.
 */
public interface JsInvocation {

    /**
     * Reports the answer of a method that replies later.
     */
    void callback(Object result);
}
