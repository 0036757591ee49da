package app.ui;

import kotlin.collections.ArrayDeque;

/**
 * Mutable scan progress; -1 in either millisecond field means that time is not yet set.
 */
public final class ScanState {
   public final ArrayDeque tracker = new ArrayDeque();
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
