package app.ui;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Tracks values per row id. A null value is kept as an entry so it can be counted in nullCount.
 */
public final class IdTracker {
    public final HashMap values = new HashMap();
    public final HashSet pendingIds = new HashSet();
    public final HashSet hiddenIds = new HashSet();
    public int nullCount;

    public final void put(String value, int rowId) {
        // Storing a row clears it from both pending and hidden sets.
        pendingIds.remove(rowId);
        hiddenIds.remove(rowId);
        if (value == null) {
            // Count a null only when the row is not already null, so repeats do not count twice.
            if (!isHidden(rowId)) {
                nullCount += 1;
            }
            values.put(rowId, null);
            return;
        }
        // A row already stored as null keeps its null; a later non-null value does not replace it.
        if (!isHidden(rowId)) {
            values.put(rowId, value);
        }
    }

    public final void remove(int rowId) {
        pendingIds.remove(rowId);
        hiddenIds.remove(rowId);
        // Checked before removing the row so the null count drops for a row that held null.
        if (isHidden(rowId)) {
            nullCount -= 1;
        }
        values.remove(rowId);
    }

    // True when the row is recorded with a null value.
    public final boolean isHidden(int rowId) {
        return values.containsKey(rowId) && values.get(rowId) == null;
    }
}
