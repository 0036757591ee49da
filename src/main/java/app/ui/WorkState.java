/*
 * Declares three work states, DONE, BUSY and STOPPED, values only.
 */
package app.ui;

public enum WorkState { DONE, BUSY, STOPPED }
