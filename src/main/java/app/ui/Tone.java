/*
 * Declares three tones, NEUTRAL, GOOD and WARN, with no members.
 */
package app.ui;

public enum Tone { NEUTRAL, GOOD, WARN }
