package transfer;

/**
 * One page of a batch's file list: count entries from start, as JSON; null while it cannot be
 * read now, empty when there is none.
 */
public interface ChunkSource {
    /**
     * Null means the page is unavailable for now; empty means no entries.
     */
    String chunk(int start, int count);
}
