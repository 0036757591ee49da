package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lensbolt.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transfer.ChunkSource;

/** Geometry.applyFileList merging FileListJson's pages into a TransferTable. */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
    /**
     * The session id is read once here, so raising activity.sessionId later makes every pull
     * through this check stale.
     */
    private final GenerationCheckTask current = new GenerationCheckTask(activity.sessionId, activity);

    /** The pages of a list of total files, those before receiving received, the last one failed. */
    private static ChunkSource list(int total, int receiving) {
        FileListJson pages = new FileListJson(total, receiving);
        return (start, count) -> (String) pages.invoke(start, count);
    }

    /**
     * File 0 is larger than the rest; each later file i is i * 731 + 180000 bytes, so size(1) is
     * 180731.
     */
    private static long size(int i) {
        return i == 0 ? 2202009 : i * 731 + 180000;
    }

    @Test
    public void pagesMergeIntoRowsAndCountsWithoutCountingTwice() {
        TransferTable table = new TransferTable();
        // 1500 files come in two pages (1000 a page).
        assertEquals(WorkState.DONE, Geometry.applyFileList(table, list(1500, 1200), current));
        assertEquals(1500, table.count);
        // Counts read pending, receiving, received, failed: 1500 - 1200 received - 1 receiving - 1
        // failed leaves 298 pending.
        assertArrayEquals(new int[] {298, 1, 1200, 1}, table.counts);
        assertEquals("IMG_20261031499.jpg", table.names[1499]);
        assertEquals("storage full", table.failReasons.get(1499));
        assertEquals(0.37f, table.progress[1200], 0f);
        long received = 0;
        for (int i = 0; i < 1200; i++) {
            received += size(i);
        }
        assertEquals(received, table.bytesByState[2]);
        long revision = table.revision;

        // The same list again changes nothing.
        Geometry.applyFileList(table, list(1500, 1200), current);
        assertEquals(revision, table.revision);

        // 100 more received: moved between the counts, not added twice.
        Geometry.applyFileList(table, list(1500, 1300), current);
        assertArrayEquals(new int[] {198, 1, 1300, 1}, table.counts);
        // Files 1200 to 1299 add 100 * 180000 plus 731 * (1200 + ... + 1299), and that sum is
        // (1200 + 1299) * 50.
        assertEquals(received + 100 * 180000 + 731L * (1200 + 1299) * 50, table.bytesByState[2]);

        // A shorter list drops the rows past its end, their counts and their failure reasons.
        Geometry.applyFileList(table, list(2, 1), current);
        assertEquals(2, table.count);
        assertArrayEquals(new int[] {0, 1, 1, 0}, table.counts);
        assertEquals(size(0), table.bytesByState[2]);
        assertEquals(size(1), table.bytesByState[1]);
        assertEquals(0, table.failReasons.size());
        // Only the 1300 pull and the shorter list raised the revision; the identical pull did not.
        assertEquals(revision + 2, table.revision);
    }

    @Test
    public void busyEmptyAndStalePullsStop() {
        TransferTable table = new TransferTable();
        // A null page means busy and merges nothing; an empty page stops the pull.
        assertEquals(WorkState.BUSY, Geometry.applyFileList(table, (start, count) -> null, current));
        assertEquals(WorkState.STOPPED, Geometry.applyFileList(table, (start, count) -> "", current));
        activity.sessionId++;
        assertEquals(WorkState.STOPPED, Geometry.applyFileList(table, list(3, 0), current));
        assertEquals(0, table.count);
    }
}
