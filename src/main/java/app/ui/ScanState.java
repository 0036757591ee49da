package app.ui;

import timing.TimestampDeque;

/**
 * Mutable scan progress; -1 in either millisecond field means that time is not yet set.
 */
public final class ScanState {
   public final TimestampDeque tracker = new TimestampDeque();
   public boolean scanning;
   public int retries;
   public double totalX;
   public double lastX;
   public long startMillis;
   public long endMillis;

   public ScanState() {
      this.startMillis = -1L;
      this.endMillis = -1L;
   }
}
