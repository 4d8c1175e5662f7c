/*
 * Holds one set of subtitle style attributes in which -1, null, a false has-flag or
 * Float.MAX_VALUE mean unset, so chain can fill each unset attribute from a parent style while
 * values set here win. Font size is kept both as fontSize and as the fontSizeUnit and
 * fontSizeValue pair.
 */
package unnamed;

import android.text.Layout;

public final class CueStyle {
    public int backgroundColor;
    /**
     * Tri-state flags such as bold use -1 for unset so chain can tell an explicit value from a
     * missing one.
     */
    public int bold = -1;
    public int fontColor;
    public String fontFamily;
    public float fontSize;
    public int fontSizeUnit;
    public float fontSizeValue;
    /**
     * hasBackgroundColor and hasFontColor mark whether the matching int is set, since any int is a
     * valid color.
     */
    public boolean hasBackgroundColor;
    public boolean hasFontColor;
    public String id;
    public int italic;
    public int linethrough;
    public int lineThrough;
    public RubyStyle ruby;
    public int rubyPosition;
    public Layout.Alignment multiRowAlign;
    public Layout.Alignment textAlign;
    public int underline;

    /**
     * Puts the remaining tri-states and the size unit at -1 and fontSize at Float.MAX_VALUE, the
     * markers chain tests for.
     */
    public CueStyle() {
        this.italic = -1;
        this.underline = -1;
        this.linethrough = -1;
        this.lineThrough = -1;
        this.rubyPosition = -1;
        this.fontSizeUnit = -1;
        this.fontSize = Float.MAX_VALUE;
    }

    // takes every value still unset here from the given style
    public final void chain(CueStyle ttmlStyle) {
        String str;
        Layout.Alignment alignment;
        Layout.Alignment alignment2;
        int i;
        // A null parent leaves this style unchanged.
        if (ttmlStyle == null) {
            return;
        }
        if (!this.hasFontColor && ttmlStyle.hasFontColor) {
            this.fontColor = ttmlStyle.fontColor;
            this.hasFontColor = true;
        }
        if (this.underline == -1) {
            this.underline = ttmlStyle.underline;
        }
        if (this.lineThrough == -1) {
            this.lineThrough = ttmlStyle.lineThrough;
        }
        if (this.fontFamily == null && (str = ttmlStyle.fontFamily) != null) {
            this.fontFamily = str;
        }
        if (this.bold == -1) {
            this.bold = ttmlStyle.bold;
        }
        if (this.italic == -1) {
            this.italic = ttmlStyle.italic;
        }
        if (this.textCombine == -1) {
            this.textCombine = ttmlStyle.textCombine;
        }
        if (this.textAlign == null && (alignment2 = ttmlStyle.textAlign) != null) {
            this.textAlign = alignment2;
        }
        if (this.multiRowAlign == null && (alignment = ttmlStyle.multiRowAlign) != null) {
            this.multiRowAlign = alignment;
        }
        if (this.rubyPosition == -1) {
            this.rubyPosition = ttmlStyle.rubyPosition;
        }
        // Unit and value are copied as one pair, so a size value is never combined with another
        // style's unit.
        if (this.fontSizeUnit == -1) {
            this.fontSizeUnit = ttmlStyle.fontSizeUnit;
            this.fontSizeValue = ttmlStyle.fontSizeValue;
        }
        if (this.ruby == null) {
            this.ruby = ttmlStyle.ruby;
        }
        // If the parent's fontSize is also Float.MAX_VALUE, this one stays unset.
        if (this.fontSize == Float.MAX_VALUE) {
            this.fontSize = ttmlStyle.fontSize;
        }
        if (!this.hasBackgroundColor && ttmlStyle.hasBackgroundColor) {
            this.backgroundColor = ttmlStyle.backgroundColor;
            this.hasBackgroundColor = true;
        }
        if (this.linethrough == -1 && (i = ttmlStyle.linethrough) != -1) {
            this.linethrough = i;
        }
    }

    /**
     * Although declared after chain, this initializer, like the one for bold, runs before the
     * constructor body, so textCombine starts at -1.
     */
    public int textCombine = -1;
}
