package app.ui;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The save outcome of each row, by row id: the error, or null for saved. A saved row is kept as an
 * entry so it can be counted in savedCount.
 */
public final class SaveResults {
    /**
     * Row id to error; a null value means saved, and a missing key means no outcome yet.
     */
    public final HashMap errors = new HashMap();
    /**
     * Rows queued for saving whose outcome has not come back.
     */
    public final HashSet pendingIds = new HashSet();
    public final HashSet hiddenIds = new HashSet();
    public int savedCount;

    public final void put(String error, int rowId) {
        // Storing a row clears it from both pending and hidden sets.
        pendingIds.remove(rowId);
        hiddenIds.remove(rowId);
        if (error == null) {
            // Count a save only when the row is not already saved, so repeats do not count twice.
            if (!isSaved(rowId)) {
                // Example: put(null, 3) twice leaves savedCount at 1.
                savedCount += 1;
            }
            errors.put(rowId, null);
            return;
        }
        // A row already saved stays saved; a later error does not replace it.
        if (!isSaved(rowId)) {
            errors.put(rowId, error);
        }
    }

    public final void remove(int rowId) {
        pendingIds.remove(rowId);
        hiddenIds.remove(rowId);
        // Checked before removing the row so the saved count drops for a row that was saved.
        if (isSaved(rowId)) {
            savedCount -= 1;
        }
        errors.remove(rowId);
    }

    // True when the row is recorded as saved (a null error).
    public final boolean isSaved(int rowId) {
        // containsKey is needed because get returns null both for a saved row and for a row with
        // no entry.
        return errors.containsKey(rowId) && errors.get(rowId) == null;
    }
}
