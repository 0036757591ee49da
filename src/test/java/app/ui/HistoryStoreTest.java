/*
 * Checks HistoryStore against a real history.json in a temporary folder. Each check reads back
 * through a new store, so only what reached the file counts. One test feeds it truncated and
 * partly malformed JSON. The other saves more entries than are kept, then saves one that matches a
 * kept entry.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** HistoryStore's error paths: a broken history.json, and more entries than it keeps. */
public class HistoryStoreTest {
    private static HistoryItem item(int i) {
        // Every field depends on i, so equality shows exactly which entry survived: item(7) is
        // named "f7", has size 7 and time 1007, and ends in "k7".
        return new HistoryItem("f" + i, i, 1000L + i, "Downloads", "content://d/document/" + i, "batch", "ab" + i, 2, "k" + i);
    }

    @Test
    public void aBrokenFileReadsAsEmptyOrWithoutItsBadRecordsAndIsWrittenAnew() throws Exception {
        File file = new File(Files.createTempDirectory("h").toFile(), "history.json");
        // The JSON is cut off inside the first object, so load gives an empty list and the next
        // save rewrites the file whole.
        Files.write(file.toPath(), "[{\"name\":\"a\",\"size\":1".getBytes(StandardCharsets.UTF_8));
        HistoryStore store = new HistoryStore(file);
        assertEquals(0, store.load().size());
        store.save(Arrays.asList(item(1)));
        assertEquals(Arrays.asList(item(1)), new HistoryStore(file).load());

        Files.write(file.toPath(), ("[{\"name\":\"\",\"size\":1},{\"name\":\"b\",\"size\":\"2\"},7,"
                + "{\"name\":\"c\",\"size\":3,\"savedTo\":\"Pictures\",\"files\":-2}]").getBytes(StandardCharsets.UTF_8));
        // Only "c" survives. The empty name, the size given as a string and the bare 7 are all
        // dropped. Absent fields read as 0 or null, and files -2 reads as 0.
        assertEquals(Arrays.asList(new HistoryItem("c", 3, 0, "Pictures", null, null, null, 0, null)), new HistoryStore(file).load());
    }

    @Test
    public void keepsTheNewest500AndOneEntryPerId() throws Exception {
        File file = new File(Files.createTempDirectory("h").toFile(), "history.json");
        List<HistoryItem> items = new ArrayList<>();
        for (int i = 0; i < 503; i++) {
            items.add(item(i));
        }
        // save returns what it dropped. Of 503 entries, item(0) to item(2) fall outside the 500
        // kept.
        assertEquals(Arrays.asList(item(0), item(1), item(2)), new HistoryStore(file).save(items));
        List<?> read = new HistoryStore(file).load();
        assertEquals(500, read.size());
        assertEquals(item(502), read.get(0));
        assertEquals(item(3), read.get(499));

        HistoryItem merged = new HistoryItem("f7", 99, 5000L, "Pictures", null, null, null, 3, "k7");
        HistoryStore store = new HistoryStore(file);
        store.save(Arrays.asList(merged));
        read = new HistoryStore(file).load();
        assertEquals(500, read.size());
        assertEquals(merged, read.get(0));
        // Before this save, item(k) sat at index 502 - k, so item(7) was at 495 and item(6) at
        // 496. merged shares the name "f7" and the last field "k7" with item(7). It goes on top
        // and the old item(7) goes away, so the count stays 500 and item(6) keeps its place.
        assertEquals(item(6), read.get(496));
    }
}
