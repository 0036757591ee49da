/*
 * Mutable holder for three long values, with no behavior of its own.
 */
package app.ui;

public final class LongTriple {
    public long aimedSince;
    public long lastSteadyAt;
    public long failedRun;
}
