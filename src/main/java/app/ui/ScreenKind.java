package app.ui;

/** Which screen is showing. */
public enum ScreenKind { NONE, FILES, HISTORY }
