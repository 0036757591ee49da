/*
 * Modes of StepDetector; reset keeps OFF and turns every other mode into WATCH.
 */
package app.ui;

public enum ScanMode {
   WATCH, STEP, MEASURE, WAIT, OFF
};
