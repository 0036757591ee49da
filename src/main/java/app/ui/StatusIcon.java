package app.ui;

/** The glyphs StatusIconDrawable draws. */
public enum StatusIcon { CAMERA, DETAILS, HISTORY, WARN, DOT, VERIFIED }
