package app.ui;

/**
 * The files screen's filter chips. The order follows TransferTable.countByState: 1 is the
 * received rows, 2 the waiting and receiving ones, 3 the failed ones.
 */
public enum FilterMode {
    /**
     * ALL is ordinal 0, and the order of the other three matches countByState.
     */
    ALL("All"),
    RECEIVED("Received"),
    PENDING("Pending"),
    FAILED("Failed");

    public final String label;

    FilterMode(String label) {
        this.label = label;
    }
}
