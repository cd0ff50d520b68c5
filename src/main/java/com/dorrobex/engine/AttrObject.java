/*
 * Holds attributes as an ordered map whose values are normalised on the way in. JSON objects and
 * maps become nested AttrObjects, arrays and lists become ArrayLists, and JSON null becomes null.
 * Every put goes through wrap, and from feeds JSON text, JSONObjects and maps into put; putAll
 * copies values that are already stored. The typed getters convert on the way out and parse
 * numeric strings. toString and toPlainObject walk the tree back out as JSON or as plain maps and
 * lists, keeping key order.
 */
package com.dorrobex.engine;

import com.dorrobex.deepengine.apiadapt.APIParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * String-keyed attribute map as the script host hands it over (JSON values: String, Number,
 * Boolean, nested AttrObject, List). The opt* getters return null when a key is absent.
 */
public class AttrObject implements APIParams {

    /**
     * Insertion-ordered, so toString and toPlainObject list keys in the order they were put.
     */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /**
     * Base URL of the page the attributes come from; relative URLs resolve against it.
     */
    private String baseUrl;

    public AttrObject() {
    }

    public static AttrObject of(String key, Object value) {
        AttrObject object = new AttrObject();
        object.put(key, value);
        return object;
    }

    /**
     * Converts a JSON text, JSONObject or Map (e.g. a template-render result) into an AttrObject;
     * anything else gives an empty one.
     */
    public static AttrObject from(Object source) {
        if (source instanceof AttrObject) {
            // The same instance is returned, not a copy.
            return (AttrObject) source;
        }
        AttrObject object = new AttrObject();
        if (source instanceof String) {
            try {
                // A parse error gives an empty object, as does text that parses to an array or a
                // plain value, since only objects are read below.
                source = new JSONTokener((String) source).nextValue();
            } catch (JSONException e) {
                return object;
            }
        }
        if (source instanceof JSONObject) {
            JSONObject json = (JSONObject) source;
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                object.put(key, json.opt(key));
            }
        } else if (source instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
                // Keys become strings, so a null key is stored as "null".
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return object;
    }

    /**
     * A plain Map/List copy for the template engine.
     */
    public static Object toPlainObject(AttrObject object) {
        return plain(object);
    }

    /**
     * Rebuilds nested objects as LinkedHashMaps and lists as new ArrayLists; other values are
     * shared as they are.
     */
    private static Object plain(Object value) {
        if (value instanceof AttrObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : ((AttrObject) value).values.entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }

    /**
     * JSON values become AttrObject / List / plain values; JSONObject.NULL becomes null.
     */
    private static Object wrap(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Nested maps and JSON objects go through from, so their values are wrapped too.
        if (value instanceof JSONObject || (value instanceof Map)) {
            return from(value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(wrap(array.opt(i)));
            }
            return list;
        }
        if (value instanceof Collection && !(value instanceof List)) {
            // Collections that are not lists are copied into an ArrayList without wrapping their
            // elements.
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof List) {
            // Lists are copied, so later changes to the caller's list do not reach this object.
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(wrap(item));
            }
            return list;
        }
        return value;
    }

    public AttrObject put(String key, Object value) {
        // A JSON null is stored as a null value, so has reports the key while get returns null.
        values.put(key, wrap(value));
        return this;
    }

    public void putAll(AttrObject other) {
        if (other != null) {
            // Values are copied without wrapping, so nested objects and lists are shared with the
            // other object; its keys overwrite equal keys here.
            values.putAll(other.values);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * The live key set: removing a key from the object removes it here too.
     */
    public Set<String> keySet() {
        return values.keySet();
    }

    /**
     * An empty object of the same page, keeping the base URL.
     */
    public AttrObject createEmpty() {
        AttrObject object = new AttrObject();
        object.baseUrl = baseUrl;
        return object;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Sets the base URL here and on every nested object.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // Reaches objects stored directly and objects that are elements of a list value; each
        // nested object then recurses into its own values.
        for (Object value : values.values()) {
            if (value instanceof AttrObject) {
                ((AttrObject) value).setBaseUrl(baseUrl);
            } else if (value instanceof List) {
                for (Object item : (List<?>) value) {
                    if (item instanceof AttrObject) {
                        ((AttrObject) item).setBaseUrl(baseUrl);
                    }
                }
            }
        }
    }

    @Override
    public String optString(String key) {
        Object value = values.get(key);
        // Whole-valued doubles print without the fraction: 3.0 gives "3" while 2.5 gives "2.5".
        // Infinity fails the check and prints as "Infinity", and NaN fails the rint comparison and
        // prints as "NaN".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)
                && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        // Other values use toString, so a nested object gives its JSON text.
        return value != null ? value.toString() : null;
    }

    public AttrObject optObject(String key) {
        Object value = values.get(key);
        return value instanceof AttrObject ? (AttrObject) value : null;
    }

    /**
     * The list under the key with each element converted to the class (AttrObject, String or a
     * number class); elements that do not convert are dropped.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> optList(String key, Class<E> cls) {
        Object value = values.get(key);
        // Null when the key is missing or holds no list; an empty list when no element converts.
        if (!(value instanceof List)) {
            return null;
        }
        List<E> list = new ArrayList<>();
        for (Object item : (List<?>) value) {
            // Example with Integer.class: ["1", "x", 2.7] gives 1 from the parsed string, drops
            // "x", and truncates 2.7 to 2.
            Object converted = convert(item, cls);
            if (converted != null) {
                list.add((E) converted);
            }
        }
        return list;
    }

    private static Object convert(Object item, Class<?> cls) {
        // A null item comes back as null, so optList drops it; items already of the class pass
        // unchanged.
        if (item == null || cls.isInstance(item)) {
            return item;
        }
        if (cls == String.class) {
            // Any value converts to String, including nested objects and lists.
            return item.toString();
        }
        Number number = toNumber(item);
        if (number == null) {
            return null;
        }
        if (cls == Integer.class) {
            return number.intValue();
        }
        if (cls == Float.class) {
            return number.floatValue();
        }
        if (cls == Double.class) {
            return number.doubleValue();
        }
        if (cls == Long.class) {
            return number.longValue();
        }
        // Any other class accepts only items that already are instances of it.
        return null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // Strings are trimmed and parsed as doubles, so " 12 " gives 12.0 and "abc" gives
                // null.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Integer optInteger(String key) {
        Number number = toNumber(values.get(key));
        // Fractions are truncated toward zero: "3.9" gives 3 and -3.9 gives -3.
        return number != null ? number.intValue() : null;
    }

    public int optInt(String key, int defaultValue) {
        Integer value = optInteger(key);
        return value != null ? value : defaultValue;
    }

    public float getFloat(String key) {
        // A missing or non-numeric value reads as 0.
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        Float value = optFloat(key);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = optBoolean(key);
        return value != null ? value : defaultValue;
    }

    public Float optFloat(String key) {
        Number number = toNumber(values.get(key));
        return number != null ? number.floatValue() : null;
    }

    /**
     * Booleans and the strings "true"/"false"; anything else gives null.
     */
    public Boolean optBoolean(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only the exact lower-case strings count; "TRUE", 1 and "1" all give null.
        if ("true".equals(value)) {
            return Boolean.TRUE;
        }
        if ("false".equals(value)) {
            return Boolean.FALSE;
        }
        return null;
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        Boolean value = optBoolean(key);
        return value != null ? value : defaultValue;
    }

    /**
     * "a.b.c" walks nested objects; null when a step is missing.
     */
    public Object optByPath(String path) {
        Object current = this;
        // Splits on dots: "a.b" reads a, then b inside it. A list or plain value met on the way
        // gives null.
        for (String part : path.split("\\.")) {
            if (!(current instanceof AttrObject)) {
                return null;
            }
            current = ((AttrObject) current).get(part);
        }
        return current;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }

    private static Object toJson(Object value) {
        if (value instanceof AttrObject) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : ((AttrObject) value).values.entrySet()) {
                try {
                    json.put(entry.getKey(), toJson(entry.getValue()));
                } catch (JSONException e) {
                    // non-finite numbers are left out
                }
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Null values stay in the JSON as null rather than being left out.
        return value == null ? JSONObject.NULL : value;
    }
}
