/*
 * Mutable timestamp and count pair with public fields, no behavior.
 */
package app.ui;

public final class RateSample {

    public long timestamp;
    public int count;

}
