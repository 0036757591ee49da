/*
 * Runs as a self-rescheduling Runnable on the activity's main handler. Each tick takes a JSON
 * status snapshot from the native store under a read lock, turns it into stats rows, and derives
 * an "aimed" flag from how the decode counters changed. That flag then drives the focus lock, the
 * refocus budget, the phase step handling, the hints, the lens and resolution choice, and finally
 * the transfer screen state. State that lasts between ticks is kept in fields of the held
 * MainActivity. Every path through run, including each early return, posts the next run 200 ms
 * later.
 */
package app.ui;

import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.camera.lifecycle.LifecycleCamera;

import camera.BoundCamera;
import camera.BoundCameraImpl;
import kotlin.collections.ArrayDeque;
import com.lensbolt.app.MainActivity;
import com.lensbolt.app.Native;
import focus.FocusMeteringConfig;
import focus.FocusPoint;
import com.google.common.util.concurrent.ListenableFuture;
import kotlin.io.FilesKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import kotlin.ranges.RangesKt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * The pipeline polling loop, rescheduled every 200 ms on the main handler.
 * It reads [Native.status] and drives the controllers: stats building, the
 * focus lock and refocus, the step phase detector, the row tracker, lens and
 * resolution choice. It updates the Screen and, in lab mode, emits the
 * measurement log.
 */
public final class StatusPoller implements Runnable {

    /**
     * The activity whose fields hold every value this loop reads and writes between ticks; the
     * poller keeps no other state of its own.
     */
    public final MainActivity activity;

    public StatusPoller(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * One tick. Later steps depend on earlier ones within the same tick: counters are diffed
     * first, and the resulting aimed flag and frame geometry feed everything after them.
     */
    @Override
    public final void run() {
        MainActivity a = activity;
        // The tick counter paces the lab-file check and the lab log line; at the 200 ms cadence, a
        // modulus of 5 gives roughly once per second.
        a.pollTick++;
        if (a.pollTick % 5 == 0) {             // every fifth tick, not per tick
            boolean on = false;
            // Lab mode can only turn on for API 30 and above or for debuggable builds; otherwise
            // it is forced off. If the external files directory is null, it also stays off.
            if (Build.VERSION.SDK_INT >= 30
                    || (a.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                File dir = a.getExternalFilesDir(null);
                on = dir != null && new File(dir, "lab.on").exists();
            }
            a.labMode = on;
        }
        if (a.labMode) {                       // dump.request holds the number
            File d = new File(a.getExternalFilesDir(null), "dump.request");   // of frames to dump
            if (d.exists()) {
                int n;
                // A read or parse failure falls back to 8 frames. The value is then clamped to
                // 1..400, so "0" gives 1 and "1000" gives 400. Deleting the file afterwards makes
                // each request take effect once.
                try { n = Integer.parseInt(StringsKt.trim(FilesKt.readText(d, Charsets.UTF_8)).toString()); } catch (Throwable ignored) { n = 8; }
                a.dumpsPending = RangesKt.coerceIn(n, 1, 400);
                d.delete();
            }
        }
        // Status is only interpreted while lastState is null and the permission screen is not
        // shown; otherwise the tick just reschedules at the end.
        if (a.lastState == null && !(a.screenState instanceof Permission)) {
            String json;
            Storage storage = a.getDecoder();
            // The read lock is held across both the read of the store handle and the native call,
            // so the handle passed to status is the one current under the lock. A zero handle
            // yields "{}", and every opt lookup below then returns its default.
            ReentrantReadWriteLock.ReadLock rl = storage.lock.readLock();
            rl.lock();
            try {
                long store = storage.store;
                json = store == 0L ? "{}" : Native.INSTANCE.status(store);
            }
            finally { rl.unlock(); }
            JSONObject state;
            try {
                state = new JSONObject(json);
            } catch (Throwable e) {
                a.mainHandler.postDelayed(this, 200L);
                return;
            }
            // Locale.ROOT keeps decimal points as '.', so the line stays valid JSON on any device
            // locale. The raw status JSON is embedded unquoted as the value of "status".
            if (a.labMode && a.pollTick % 5 == 0) {
                String line = String.format(Locale.ROOT,
                        "{\"wall_ms\":%d,\"camera\":\"%s\",\"lens\":\"%s\""
                        + ",\"camera_fps\":%.1f,\"ev\":%d,\"exposure_ns\":%d,\"iso\":%d"
                        + ",\"af_state\":%d,\"focus_diopters\":%.2f,\"focus_locked\":%b,\"focus_failed\":%d"
                        + ",\"phase\":\"%s\",\"phase_steps\":%d,\"phase_searches\":%d,\"phase_ignored\":%d,\"phase_locked\":%b,\"phase_shift_ms\":%.2f"
                        + ",\"phase_cum_ms\":%.2f,\"phase_exact\":%b,\"phase_carry\":%d,\"phase_fallback_off\":%b,\"settle_mix\":%.2f"
                        + ",\"frame_ms\":%.3f,\"status\":%s}",
                        System.currentTimeMillis(), a.cameraSize, a.activeLens != null ? a.activeLens.id : "?",
                        a.measuredFps, a.exposureIndex, a.exposureTimeNs, a.iso,
                        a.afState, a.focusDistance, a.focusLock.locked, a.focusLock.retries,
                        a.phaseDetector.mode, a.phaseDetector.count, a.phaseDetector.bursts, a.phaseDetector.strikes,
                        a.phaseDetector.locked, a.phaseDetector.lastShiftMs,
                        a.phaseDetector.cumShiftMs,
                        a.phaseTracker != null && a.phaseTracker.settled, a.phaseTracker != null ? a.phaseTracker.steps : 0,
                        a.phaseTracker != null && a.phaseTracker.active, a.phaseDetector.lastAverage,
                        a.phaseTracker != null ? a.phaseTracker.framePeriodMs : 0.0, json);
                Log.i("LensBolt", line);
                try {
                    // The session log file is created lazily on the first logged tick, named by
                    // the current wall time, and reused afterwards; opening with append=true adds
                    // one line per tick.
                    File log = a.labLogFile;
                    if (log == null) {
                        log = new File(a.getExternalFilesDir("logs"), "session_" + System.currentTimeMillis() + ".jsonl");
                        a.labLogFile = log;
                    }
                    String text = line + "\n";
                    Charset charset = Charsets.UTF_8;
                    FileOutputStream stream = new FileOutputStream(log, true);
                    // On a write error, closeFinally closes the stream with that error attached
                    // and the error is rethrown. The outer catch swallows any failure, so logging
                    // can never stop the loop.
                    try {
                        stream.write(text.getBytes(charset));
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(stream, e);
                        throw e;
                    }
                    stream.close();
                } catch (Throwable ignored) { }
            }
            // While a received file, a pending error or batch mode is showing, nothing below runs;
            // the loop only keeps polling.
            if (a.receivedFile != null || a.pendingError != null || a.batchMode) {
                a.mainHandler.postDelayed(this, 200L);
                return;
            }

            // Stats rows are rebuilt and shown from every parsed snapshot, before any camera or
            // transfer decision is made.
            List frame = a.statusItems = a.buildStats(state);
            a.screen.setRows(frame);
            if (!a.cameraFailed) {
                long now = SystemClock.elapsedRealtime();
                long decoded = state.optLong("decoded");
                long failed = state.optLong("failed");
                long colourSkipped = state.optLong("colour_skipped");
                // received is true only when the decoded counter grows past the last seen value,
                // i.e. at least one new decode happened since the previous tick.
                boolean received = decoded > a.lastDecoded;
                // New decoded or skipped counts mark the time of the last read; a new failed count
                // marks the last fail time used for errors below.
                if (received || colourSkipped > a.lastColourSkipped) a.lastReadTime = now;
                if (failed > a.lastFailed) a.lastFailTime = now;
                a.lastDecoded = decoded;
                a.lastFailed = failed;
                a.lastColourSkipped = colourSkipped;
                long since = a.lastReadTime;
                // Aimed means a read happened within the last 1200 ms. For example, with
                // lastReadTime 10000, a tick at 11100 is aimed and one at 11200 is not. A
                // lastReadTime of 0 or less means no read yet.
                boolean aimed = since > 0L && (now - since < 1200L);
                // The frame dimension is the integer before "px" in format; for example "3px bw"
                // gives 3. Without "px", the whole string must parse as a number, or the dimension
                // becomes 0.
                String format = MainActivity.optStringOrNull(state, "format");
                Integer nt = null;
                if (format != null) {
                    int np = StringsKt.indexOf(format, "px", 0, false);
                    nt = StringsKt.toIntOrNull((np == -1 ? format : format.substring(0, np)));
                }
                int frameDim = nt != null ? nt : 0;
                // Only dimensions 1..11 on a tick with a new decode update the stored frame
                // geometry. Otherwise the previous values stay, so later uses of a.cellPx,
                // a.edgePx and a.mix may come from an earlier frame.
                if (received && 1 <= frameDim && frameDim < 12) {
                    a.frameDim = frameDim;
                    String w;
                    if (format != null) {
                        // For "2px bw" the split gives ["2px", "bw"], so the second token marks
                        // the frame as black and white.
                        List parts = StringsKt.split(format, new char[]{' '}, false, 0);
                        w = 1 < parts.size() ? (String) parts.get(1) : null;
                    } else w = null;
                    a.frameBw = "bw".equals(w);
                    a.cellPx = state.optDouble("cell_px", 0.0);
                    a.edgeValues = MainActivity.parseEdges(state);
                    a.mix = state.optDouble("mix", 0.0);
                    a.edgePx = state.optDouble("edge_px", 0.0);
                }
                // A missing data_reads key defaults to the last value, giving a delta of 0. A
                // decrease, as after a counter reset, is clamped to 0 rather than going negative.
                long dataReads = state.optLong("data_reads", a.lastDataReads);
                long failedDelta = dataReads - a.lastDataReads;
                if (failedDelta < 0L) failedDelta = 0L;
                a.lastDataReads = dataReads;
                LongTriple timing = a.timing;
                long totalRead = state.optLong("codewords_ok");
                boolean highQuality;
                if (aimed) {
                    if (timing.aimedSince < 0) timing.aimedSince = now;
                    // failedRun stays at -1 until a tick that has new data reads and a positive
                    // codewords_ok, which sets it to 0. After that, ticks with new reads and no
                    // correct codewords add their read count. Steady needs 500 ms aimed and
                    // failedRun in 0..9. highQuality stays true for 1000 ms after the last steady
                    // tick.
                    if (failedDelta > 0) timing.failedRun = totalRead > 0 ? 0L : timing.failedRun < 0 ? -1L : timing.failedRun + failedDelta;
                    boolean steady = now - timing.aimedSince >= 500 && 0 <= timing.failedRun && timing.failedRun < 10;
                    if (steady) timing.lastSteadyAt = now;
                    highQuality = steady || (timing.lastSteadyAt >= 0 && (now - timing.lastSteadyAt) < 1000);
                } else {
                    // Losing aim resets all three timing values to -1, so quality has to be
                    // re-earned from scratch.
                    timing.aimedSince = -1; timing.lastSteadyAt = -1; timing.failedRun = -1; highQuality = false;
                }
                // Same frame test as the geometry update above.
                boolean frameOk = received && (1 <= frameDim && frameDim < 12);
                ScanState ft = a.focusLock;
                long codewordsOk = state.optLong("codewords_ok");
                long codewordCount = state.optLong("codewords");
                double cellPx = a.cellPx;
                double edgePx = a.edgePx;
                ArrayDeque okTimes = ft.goodFrameTimes;
                LockAction focusAction;
                if (!ft.locked) {
                    if (!aimed) {
                        okTimes.clear();
                        focusAction = LockAction.NONE;
                    } else {
                        // While unlocked and aimed, the time of each valid frame with every
                        // codeword correct is recorded, and times older than 1000 ms are dropped.
                        if (frameOk && codewordCount > 0 && codewordsOk >= codewordCount)
                            okTimes.addLast(Long.valueOf(now));
                        while (!okTimes.isEmpty() && (now - ((Number) okTimes.first()).longValue()) > 1000)
                            okTimes.removeFirst();
                        // Three fully correct frames within one second, with fewer than 2 retries,
                        // lock focus. For example, frames at 100, 400 and 900 lock at 900; a frame
                        // at -200 would already have been pruned by then. The current cell and
                        // edge sizes become the reference for unlocking.
                        if (ft.retries < 2 && okTimes.size() >= 3) {
                            ft.locked = true;
                            ft.lockedCellPx = cellPx;
                            ft.lockedEdgePx = edgePx;
                            ft.degradedSince = -1;
                            ft.unaimedSince = -1;
                            focusAction = LockAction.LOCK;
                        } else focusAction = LockAction.NONE;
                    }
                } else {
                    // unaimedSince records when aim was lost while locked and clears when aim
                    // returns. degradedSince only changes on aimed ticks, so it survives unaimed
                    // gaps.
                    if (!aimed) { if (ft.unaimedSince < 0) ft.unaimedSince = now; }
                    else ft.unaimedSince = -1;
                    if (aimed && codewordCount > 0 && codewordsOk < codewordCount * 0.9) {
                        if (ft.degradedSince < 0) ft.degradedSince = now;
                    } else if (aimed) ft.degradedSince = -1;
                    // Unlock when the cell size drifts more than 15% from the locked size: locked
                    // 4.0 and current 4.7 gives 0.175. Unlock also when codewords stay below 90%
                    // for 2 s with blurrier edges (over 1.3 times the locked edge, or either edge
                    // unknown), or after 2 s without aim.
                    boolean changed = aimed && cellPx > 0 && ft.lockedCellPx > 0 && Math.abs(cellPx / ft.lockedCellPx - 1) > 0.15;
                    boolean degraded = ft.lockedEdgePx <= 0 || edgePx <= 0 || edgePx > ft.lockedEdgePx * 1.3;
                    boolean lost = ft.degradedSince >= 0 && (now - ft.degradedSince) >= 2000 && degraded;
                    boolean stale = ft.unaimedSince >= 0 && (now - ft.unaimedSince) >= 2000;
                    if (changed || lost || stale) {
                        ft.locked = false; ft.goodFrameTimes.clear(); ft.degradedSince = -1; ft.unaimedSince = -1;
                        focusAction = LockAction.UNLOCK;
                    } else focusAction = LockAction.NONE;
                }
                // Ordinal 0 does nothing. Ordinal 1 starts a centre focus-and-metering run with an
                // auto-cancel time of 0. Ordinal 2 cancels focus. Each action needs a bound camera
                // and a non-null control.
                int ordinal = focusAction.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        LifecycleCamera camera = a.boundCamera;
                        if (camera != null) {
                            BoundCamera control = camera.o();
                            if (control != null) {
                                PointF pt = new PointF(0.5f, 0.5f);
                                FocusPoint point = new FocusPoint();
                                point.x = pt.x;
                                point.y = pt.y;
                                point.aspectRatio = null;
                                FocusMeteringConfig action = new FocusMeteringConfig(point);
                                action.autoCancelMs = 0L;
                                ListenableFuture future = ((BoundCameraImpl) control).control.startFocusAndMetering(new FocusMeteringConfig(action));
                                // The listener attached to the focus future runs on the camera
                                // executor, not on this handler thread.
                                future.addListener(new androidx.emoji2.text.DeferredCall(future, a, control, 3), a.cameraExecutor);
                            }
                        }
                    } else if (ordinal == 2) {
                        LifecycleCamera camera = a.boundCamera;
                        if (camera != null) { BoundCamera control = camera.o(); if (control != null) { ((BoundCameraImpl) control).cancelFocus(); } }
                    } else throw new kotlin.NoWhenBranchMatchedException();
                }
                RateSample sample = a.refocusBudget;
                boolean locked = a.focusLock.locked;
                // A sharpness of 15 or more counts as sharp enough that no refocus is needed.
                boolean trusted = state.optDouble("sharpness", 0.0) >= 15.0;
                // While nothing is read, the focus is unlocked and the image is
                // soft, refocus on the centre: at most three times, 6 s apart.
                boolean refocus = false;
                // The budget is updated under its own monitor. Any aimed tick resets the count to
                // 0, refilling all three attempts. Long.MIN_VALUE means no attempt has been made
                // yet. For example, attempts at 0, 6000 and 12000 use up the budget until aim
                // returns.
                synchronized (sample) {
                    if (aimed) sample.count = 0;
                    else if (!locked && !trusted
                            && sample.count < 3
                            && (sample.timestamp == Long.MIN_VALUE || (now - sample.timestamp) >= 6000L)) {
                        sample.timestamp = now;
                        sample.count++;
                        refocus = true;
                    }
                }
                if (refocus) {
                    LifecycleCamera camera = a.boundCamera;
                    if (camera != null) { BoundCamera control = camera.o(); if (control != null) {
                        PointF center = new PointF(0.5f, 0.5f);
                        FocusPoint point = new FocusPoint();
                        point.x = center.x;
                        point.y = center.y;
                        point.aspectRatio = null;
                        try { FocusMeteringConfig action = new FocusMeteringConfig(point);
                            // These refocus runs auto-cancel after 2000 ms. Any exception from
                            // starting one is ignored, and the attempt still counts against the
                            // budget.
                            action.autoCancelMs = TimeUnit.MILLISECONDS.toMillis(2000L);
                            ((BoundCameraImpl) control).control.startFocusAndMetering(new FocusMeteringConfig(action)); } catch (Throwable ignored) { }
                    }}
                }

                ExposureController pt = a.phaseTracker;
                if (pt != null) {
                    /* A pending tuning step that got no answer within 2.5 s
                     * is dropped, the fps range is reapplied and its shift is
                     * taken as the result. */
                    Number shift;
                    synchronized (pt.lock) {
                        SettlingTracker st2 = pt.runningRequest;
                        // Checking for and clearing the stale request under the tracker lock keeps
                        // another thread from completing the same request at the same time; the
                        // request's drift becomes the measured shift.
                        if (st2 != null && (now - pt.lastTime) > 2500.0) {
                            pt.runningRequest = null;
                            MainActivity owner = (MainActivity) pt.camera.activity;
                            owner.applyFpsRange();
                            pt.measuredShift = st2.drift;
                        }
                    }
                    // The shift is taken and cleared in one locked step, so each measurement is
                    // handled exactly once.
                    synchronized (pt.lock) { shift = pt.measuredShift; pt.measuredShift = null; }
                    if (shift != null) {
                        double measured = shift.doubleValue();
                        StepDetector tk = a.phaseDetector;
                        // Shifts are only acted on in STEP mode. A shift under 1 ms counts as a
                        // strike: before any real shift has enabled the detector, two strikes turn
                        // it OFF; otherwise the watch restarts.
                        if (tk.mode == ScanMode.STEP) {
                            tk.lastShiftMs = measured;
                            if (Math.abs(measured) < 1.0) {
                                tk.strikes++;
                                if (!tk.enabled && tk.strikes >= 2) tk.mode = ScanMode.OFF;
                                else tk.restartWatch(now);
                            } else {
                                tk.enabled = true;
                                // The cumulative shift wraps into [0, period). With a period of
                                // 33.3, 30 + 5 gives 1.7, and 1 - 5 gives -4, which becomes 29.3.
                                // The period used here is the one copied on an earlier tick,
                                // because the copy below runs afterwards.
                                tk.cumShiftMs = ((tk.cumShiftMs + measured) % tk.framePeriodMs + tk.framePeriodMs) % tk.framePeriodMs;
                                tk.measures.clear();
                                tk.hits = 0;
                                tk.warned = false;
                                tk.lastStepTime = now;
                                tk.mode = ScanMode.MEASURE;
                            }
                        }
                    }
                    boolean fpsMatch;
                    a.phaseDetector.framePeriodMs = pt.framePeriodMs;
                    double senderRate = state.optDouble("sender_fps", 0.0);
                    // Rates within 10% match: sender 30 against camera 28 gives 0.071 and matches,
                    // while 27 gives 0.111 and does not. A zero on either side never matches.
                    fpsMatch = senderRate > 0 && a.measuredFps > 0
                            && Math.abs((senderRate / a.measuredFps) - 1) <= 0.1;
                    a.fpsMatch = fpsMatch;
                    // At least 90% of codewords correct, computed in integer math: 9 of 10 gives
                    // 90 >= 90.
                    boolean ok = state.optLong("codewords") > 0 && state.optLong("codewords_ok") * 10 >= state.optLong("codewords") * 9;
                    double lastMix = a.mix;
                    double mix;
                    if (frameOk) {
                        double barCenter = state.optDouble("cell_px", 0.0);
                        double edgeDelta = state.optDouble("edge_px", 0.0);
                        boolean fbw = format != null && StringsKt.contains(format, " bw ", false);
                        long dk = codewordsOk, ck = codewordCount;
                        // The mix passed to the detector rises to at least 0.5 when fewer than
                        // half the codewords are correct, yet cells are large enough and edges are
                        // sharp (under 2.5 px). The cell threshold is 1.45 for a black-and-white
                        // frame of dimension above 1, otherwise 2.45.
                        if (ck > 0 && dk * 2 < ck && barCenter >= (fbw && frameDim > 1 ? 1.45 : 2.45) && edgeDelta < 2.5) mix = Math.max(a.mix, 0.5);
                        else mix = lastMix;
                    } else mix = lastMix;
                    // A true result asks the tracker to compensate by the detector's step shift.
                    // The flag passed with it is true only when both exposure time and ISO are
                    // known. A detector timeout resets the tracker.
                    if (a.phaseDetector.update(frameOk, mix, fpsMatch, now, ok))
                        pt.requestCompensation(a.phaseDetector.stepShiftMs, (a.exposureTimeNs > 0L && a.iso > 0), now);
                    if (a.phaseDetector.timedOut) pt.reset();
                }

                String filename = MainActivity.optStringOrNull(state, "filename");
                // Progress is the larger of the two byte counters, whichever the status reports
                // higher.
                long done = Math.max(state.optLong("bytes_done"), state.optLong("received_bytes"));
                long total = state.optLong("stream_size");
                double rate = state.optDouble("mbit_per_s", 0.0);
                String transferError = MainActivity.optStringOrNull(state, "last_error");
                // last_error is shown only within 1200 ms after the failed counter last grew.
                if (a.lastFailTime <= 0 || (now - a.lastFailTime) >= 1200) transferError = null;
                boolean goodSignal = aimed && state.optLong("codewords") > 0 && state.optLong("codewords_ok") >= state.optLong("codewords") * 0.9;
                RowState te = a.tooCloseTracker;
                int af = a.afState;
                float focusDiopters = a.focusDistance;
                float minFocusDiopters = a.minFocusDistance;
                // Focus at or above 92% of the lens's closest focus (both in diopters) counts as at
                // the cap; af states 2 and 4 (focused) exclude capping.
                boolean rowCap = (minFocusDiopters > 0 && focusDiopters >= minFocusDiopters * 0.92f);
                // Capped focus together with a good signal latches the row tracker as locked, and
                // nothing in this loop clears that latch.
                if (rowCap && goodSignal) te.locked = true;
                boolean rowUncertain;
                if (te.locked) { te.startMillis = -1; te.endMillis = -1; te.active = false; rowUncertain = false; }
                else if (rowCap && af >= 0 && af != 2 && af != 4) { te.endMillis = -1; if (te.startMillis < 0) te.startMillis = now; if ((now - te.startMillis) >= 800) te.active = true; rowUncertain = te.active; }
                else { te.startMillis = -1; if (te.active) { if (te.endMillis < 0) te.endMillis = now; if ((now - te.endMillis) >= 1500) { te.active = false; te.endMillis = -1; } } rowUncertain = te.active; }
                int fc = a.frameDim;
                boolean bw = a.frameBw;
                double barThickness = a.cellPx;
                double[] barEdges = a.edgeValues;
                long ok2 = state.optLong("codewords_ok");
                long all2 = state.optLong("codewords");
                boolean sending = total > 0;
                double saved1 = a.mix, saved2 = a.edgePx;
                // Counts as contested only while the phase tracker exists, the detector is neither
                // OFF nor cooling down, and the rates match.
                boolean contested = (a.phaseTracker != null && a.phaseDetector.mode != ScanMode.OFF && !a.phaseDetector.inCooldown(now) && a.fpsMatch);
                ReadingResult sig = new ReadingResult(aimed, transferError, fc, bw, barThickness, barEdges, ok2, all2, sending, saved1, saved2, highQuality, contested, rowUncertain);
                // The reading snapshot picks a raw hint, and the smoother stabilises it over time
                // before it reaches any screen state.
                Hint hint = a.hintSmoother.smooth(Geometry.chooseHint(sig), now);

                LensInfo best;
                // The lens is only re-evaluated once a frame has just been decoded.
                if ((best = a.activeLens) != null && received && !a.cameraFailed) {
                    // A non-null result from the selector means a different lens was chosen, so
                    // the camera is rebound.
                    boolean aimedWell = aimed && !goodSignal && Geometry.looksTooClose(sig);
                    if (a.lensSelector.select(aimedWell, now, best, a.cameraList) != null) a.bindCamera();
                }

                boolean mismatch = a.versionMismatch.detect(transferError, aimed, now);
                // In AUTO mode, dimension 1 wants MAX and 2..11 want FULL_HD. A wish equal to the
                // current resolution clears the candidate. For example, with FULL_HD current, two
                // consecutive decoded ticks with dimension 1 switch to MAX and rebind.
                if (received && a.cameraMode == CameraMode.AUTO && (1 <= frameDim && frameDim < 12) && !a.cameraFailed) {
                    HintSmoother mr = a.resolutionSmoother;
                    state.optDouble("cell_px", 0.0);
                    state.optLong("codewords_ok");
                    state.optLong("codewords");
                    // The resolution changes only after the same wish twice in a row.
                    boolean switched = false;
                    if (1 <= frameDim && frameDim < 12) {
                        Resolution want = frameDim == 1 ? Resolution.MAX : Resolution.FULL_HD;
                        if (want == mr.current) { mr.candidate = null; mr.candidateMark = 0; }
                        else { if (want == mr.candidate) mr.candidateMark++; else { mr.candidate = want; mr.candidateMark = 1; }
                            if (mr.candidateMark >= 2) { mr.current = want; mr.candidate = null; mr.candidateMark = 0; switched = true; } }
                    }
                    if (switched) a.bindCamera();
                }

                JSONObject batch = state.optJSONObject("batch");
                if (batch != null) {
                    // Batch progress is updated first; a batch error shows the error and ends the
                    // tick.
                    a.updateProgress(batch, done, total);
                    String batchError = MainActivity.optStringOrNull(batch, "error");
                    if (batchError != null) {
                        a.showTransferError(batchError);
                        a.mainHandler.postDelayed(this, 200L);
                        return;
                    }
                }
                String dest = MainActivity.optStringOrNull(state, "complete");
                if (dest != null) {
                    File file = new File(dest);
                    // A completed directory inside a batch finishes the batch; anything else is
                    // treated as a single received file.
                    if (batch != null && file.isDirectory()) a.finishBatch(file, state.optDouble("seconds", 0.0), total, true);
                    else {
                        double seconds = state.optDouble("seconds", 0.0);
                        String sha = MainActivity.optStringOrNull(state, "sha256");
                        if (sha != null) {
                            // Lower-casing first means an upper-case hex digest is still accepted.
                            // Any other length or character drops the digest to null.
                            sha = sha.toLowerCase(Locale.ROOT);
                            // only a 64-digit lower-case hex digest is passed on
                            boolean hex = sha.length() == 64;
                            for (int k = 0; hex && k < sha.length(); k++) {
                                char c = sha.charAt(k);
                                if ((c < '0' || c > '9') && (c < 'a' || c > 'f')) hex = false;
                            }
                            if (!hex) sha = null;
                        }
                        a.onFileReceived(file, seconds, total, true, sha);
                    }
                } else {
                    String receiverFailure = MainActivity.optStringOrNull(state, "receiver_error");
                    if (receiverFailure != null) {
                        a.showTransferError(receiverFailure);
                    } else {
                        // The space check runs once. The flag is set before checking, so a
                        // shortage is reported only once. For example, a 100 MiB stream with a 150
                        // MiB disk peak needs 214 MiB.
                        if (!a.spaceChecked && total > 0) {
                            a.spaceChecked = true;
                            // stream size or disk peak, plus 64 MiB headroom
                            long needed = Math.max(total, state.optLong("disk_peak")) + 67108864L;
                            long usable = a.getCacheDir().getUsableSpace();
                            if (usable < needed) {
                                a.showNoSpaceError(usable, needed);
                                a.mainHandler.postDelayed(this, 200L);
                                return;
                            }
                        }
                        double senderFps = state.optDouble("sender_fps", 0.0);
                        Integer verdict = a.fpsSampler.sample(senderFps, a.measuredFps, now);
                        // The version warning takes priority, and its zero hold lets it clear as
                        // soon as no mismatch is detected. A speed verdict is held for 2 s; after
                        // the hold, the banner clears.
                        if (mismatch) {
                            a.bannerText = "The sender is a different LensBolt version. Update both to the same version.";
                            a.bannerTone = -1;
                            a.bannerHoldUntil = 0L;
                        } else if (verdict != null) {
                            a.bannerText = Geometry.describeSpeed(senderFps, a.fpsSampler.cameraFps);
                            a.bannerTone = verdict;
                            a.bannerHoldUntil = now + 2000;
                        } else if (now >= a.bannerHoldUntil) a.bannerText = null;
                        a.screen.setBanner(a.bannerText, a.bannerTone);
                        long remaining = -1;
                        // Remaining seconds are bytes left times 8 over the rate in bit/s. For
                        // example, 50,000,000 bytes at 4 Mbit/s gives 100 s. The value stays -1
                        // when rate or size is unknown.
                        if (rate > 0 && total > 0) { long bytes = total - done; if (bytes < 0) bytes = 0; remaining = (long) (bytes * 8 / (1000000.0 * rate)); }
                        String boundary = MainActivity.optStringOrNull(state, "finish_words");
                        boolean ending = MainActivity.optStringOrNull(state, "complete") != null;
                        String finish = (boundary == null) ? null : StringsKt.trim(boundary).toString();
                        // Finish words are hidden once the transfer is complete or when they are
                        // blank; finish parts show only alongside finish words.
                        if (finish == null || ending || finish.length() <= 0) finish = null;
                        String relation = MainActivity.optStringOrNull(state, "finish_parts");
                        if (finish == null || relation == null) relation = null;
                        else relation = StringsKt.trim(relation).toString();
                        if (relation != null && relation.length() <= 0) relation = null;
                        if (batch != null && a.fileStage == ScreenKind.FILES) a.refreshScreen();
                        ScanStatus next;
                        // Data with a name and a size shows progress. With neither, the screen
                        // shows aiming when no read has happened within 2000 ms, and locked
                        // otherwise. Any other mix shows locked with the file name.
                        if (total > 0 && filename != null && done > 0) {
                            boolean ending2 = Geometry.isDone(state.optLong("bytes_done"), total);
                            String fileName;
                            if (batch != null) {
                                fileName = Geometry.progressSummary(a.receivedFiles, a.totalFiles, a.failedFiles, done, total);
                            } else fileName = null;
                            next = new ReceivingStatus(filename, done, total, rate, remaining, hint, ending2, finish, relation, fileName);
                        } else if (total <= 0 && filename == null) {
                            long idleSince = a.lastReadTime;
                            boolean waiting = !(idleSince > 0 && (now - idleSince) < 2000);
                            next = waiting ? new AimTarget(hint) : new Locked(null, hint);
                        } else next = new Locked(filename, hint);
                        a.setScreenState(next);
                    }
                }
            }
        }
        // Reached by every path that did not return early, so the loop runs again in 200 ms.
        a.mainHandler.postDelayed(this, 200L);
    }
}
