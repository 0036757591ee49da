/*
 * Holds two millisecond times and two flags, with no behavior.
 */
package app.ui;

public final class RowState {
  public long startMillis;
  public long endMillis;
  public boolean active;
  public boolean locked;
}
