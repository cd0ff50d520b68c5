package com.dorrobex.text.style.css;

/**
 * The parsed CSS font shorthand: bold, italic and an optional size in dp. A null size means the
 * shorthand gave none and the view keeps its current size.
 */
public class FontStyle {

    private final boolean bold;
    private final boolean italic;
    /**
     * Boxed so that null can mean "no size". Callers must check for null before unboxing.
     */
    private final Float size;

    public FontStyle(boolean bold, boolean italic, Float size) {
        this.bold = bold;
        this.italic = italic;
        this.size = size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Float getSize() {
        return size;
    }
}
