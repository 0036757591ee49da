package app.ui;

/**
 * What the screen shows: the base of the screen states (AimTarget, Locked, ReceivingStatus, Done,
 * Permission, Problem, BatchDoneTarget). ReceiveScreen.showState picks its panel by the subclass.
 */
public abstract class ScanStatus {
}
