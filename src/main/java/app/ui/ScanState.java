package app.ui;

import kotlin.collections.ArrayDeque;

/**
 * Mutable focus-lock state; -1 in either time field means that time is not yet set.
 */
public final class ScanState {
   public final ArrayDeque goodFrameTimes = new ArrayDeque();
   public boolean locked;
   public int retries;
   public double lockedCellPx;
   public double lockedEdgePx;
   public long degradedSince;
   public long unaimedSince;

   public ScanState() {
      this.degradedSince = -1L;
      this.unaimedSince = -1L;
   }
}
