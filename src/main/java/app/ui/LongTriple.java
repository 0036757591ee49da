package app.ui;

/**
 * Plain mutable holder for three longs, with no copying or synchronization.
 */
public final class LongTriple {
    public long first;
    public long second;
    public long third;
}
