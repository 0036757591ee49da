/*
 * Checks how DecoderSession owns its native store. The session opens each store with Native.open
 * on a temp directory, and hands each dropped store to a closer that records it in closed. That
 * close is queued on an executor that only collects tasks in offMain. Draining offMain by hand
 * lets each test see that nothing is closed until queued work runs, and exactly which stores were
 * closed, in order.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lensbolt.app.Native;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

/** DecoderSession: which store frames and pages reach, and that each store is closed once. */
public class DecoderSessionTest {
    private final List<Object> closed = new ArrayList<>();
    private final List<Runnable> offMain = new ArrayList<>();

    private DecoderSession open() throws Exception {
        File dir = Files.createTempDirectory("rx").toFile();
        // List.add on an ArrayList returns true, so the closer and the executor always answer
        // Unit.INSTANCE.
        return new DecoderSession(dir, d -> Native.INSTANCE.open(((File) d).getPath()),
                store -> closed.add(store) ? Unit.INSTANCE : null, r -> offMain.add((Runnable) r) ? Unit.INSTANCE : null);
    }

    private void runOffMain() {
        offMain.forEach(Runnable::run);
        // Clearing after running keeps a later drain from closing the same store a second time.
        offMain.clear();
    }

    @Test
    public void resetAndCloseDropTheStoreAndCloseItOnceOffTheMainThread() throws Exception {
        DecoderSession session = open();
        long first = session.store;
        session.reset();
        long second = session.store;
        assertNotEquals(first, second);
        assertEquals(List.of(), closed);
        runOffMain();
        assertEquals(List.of(first), closed);
        session.close();
        // The second close must queue nothing more: the final list holds each store once.
        session.close();
        assertEquals(0L, session.store);
        assertEquals("", session.page(0, 10));
        runOffMain();
        assertEquals(Arrays.asList(first, second), closed);
    }

    @Test
    public void pageIsBusyWhileTheStoreIsBeingSwapped() throws Exception {
        DecoderSession session = open();
        assertTrue(session.page(0, 10).startsWith("{"));
        // The write lock is taken on another thread that ends without releasing it, so page finds
        // the store busy and answers null rather than JSON.
        Thread swapping = new Thread(() -> ((Storage) session).lock.writeLock().lock());
        swapping.start();
        swapping.join();
        assertNull(session.page(0, 10));
    }
}
