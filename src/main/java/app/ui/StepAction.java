package app.ui;

/**
 * Instruction returned by SettlingTracker.advance after each sample.
 */
public enum StepAction {
   NONE,
   REVERT,
   SLOW,
   DONE;

}
