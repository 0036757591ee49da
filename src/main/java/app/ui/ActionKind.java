/*
 * Thirteen constants whose ordinals follow this declaration order.
 */
package app.ui;

/** Every button action. */
public enum ActionKind {
    SOURCE, GRANT, SETTINGS, SAVE, OPEN, SHARE, NEW_TRANSFER, RETRY_CAMERA, START_OVER, DONATE_COFFEE, DONATE_SPONSORS, DONATE_LATER, DONATE_NEVER
}
