/*
 * SettlingTracker switches on these ordinals, so the order of the constants must match the cases
 * in SettlingTracker.advance.
 */
package app.ui;

public enum ProbePhase {
   EXACT_WAIT,
   EXACT_SETTLE,
   FB_RUN,
   FB_SETTLE,
   DONE;

}
