/*
 * Each constant fixes a font size, a line height and boldness. The values are given as ints but
 * stored as floats, and two of the styles are bold.
 */
package app.ui;

/**
 * The seven text styles the app uses.
 */
public enum TextStyle {
    HEADLINE_SMALL(24, 32, false),
    TITLE_LARGE(22, 28, false),
    TITLE_MEDIUM(16, 24, true),
    BODY_LARGE(16, 24, false),
    BODY_MEDIUM(14, 20, false),
    BODY_SMALL(12, 16, false),
    LABEL_LARGE(14, 20, true);

    public final float fontSize;
    public final float lineHeight;
    public final boolean bold;

    TextStyle(float fontSize, float lineHeight, boolean bold) {
        this.fontSize = fontSize;
        this.lineHeight = lineHeight;
        this.bold = bold;
    }
}
