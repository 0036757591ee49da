/*
 * Two named resolution choices; the enum carries no data or behavior.
 */
package app.ui;

public enum Resolution {
    FULL_HD,
    MAX;

    Resolution() {
    }
}
