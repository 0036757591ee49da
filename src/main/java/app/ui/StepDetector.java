/*
 * Turns a stream of per-frame samples into timed steps. update() keeps a one-second window of
 * (time, mix, codewordsOk) samples, derives their average and hit count, and moves the mode
 * through WATCH, STEP, WAIT and MEASURE, returning true only on the call that fires a step.
 * allowStep limits how often steps fire over stepTimes, and cooldownUntil holds them back after
 * repeated failed measurements. A low average sets stalled and locked, and locked tightens both
 * the rate limit and the attempt budget.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.Triple;
import kotlin.collections.ArrayDeque;

/**
 * State machine that fires steps from timed samples and measures their effect.
 */
public final class StepDetector {

    public ScanMode mode = ScanMode.WATCH;
    public double stepShiftMs;
    /**
     * About 1000/30 ms; update treats timing as steady only while this stays within 30 to 37 ms.
     */
    public double framePeriodMs = 33.333333333333336;
    public boolean locked;
    public boolean enabled;
    public double cumShiftMs;
    public int strikes;
    public long windowStart = -1;
    public double lastShiftMs;
    public boolean fresh = true;
    public double lastAverage = -1;

    public long lastSampleTime = -1;
    public int bursts;
    public boolean warned;
    public boolean stalled;
    public int hits;
    public int penalty;
    public double probe;
    public int attempts;
    public boolean timedOut;
    public long slowSince = -1;
    public long lastStepTime;
    public int count;

    public final ArrayDeque samples = new ArrayDeque();
    public final ArrayDeque stepTimes = new ArrayDeque();
    public long cooldownUntil = -1;
    public final ArrayList measures = new ArrayList();

    public StepDetector() {
    }

    // Forget everything measured, keeping on/off state.
    public void reset() {
        // Only the current-window state is cleared; locked, stepTimes, cooldownUntil, penalty,
        // attempts and the counters are kept, so rate limits and a lock outlast a reset.
        this.mode = (this.mode == ScanMode.OFF) ? ScanMode.OFF : ScanMode.WATCH;
        this.samples.clear();
        this.windowStart = -1;
        this.slowSince = -1;
        this.lastSampleTime = -1;
        this.stalled = false;
        this.cumShiftMs = 0.0;
        this.measures.clear();
        this.fresh = true;
    }

    /** Limits steps within the last 60 s: up to 12 before a lock; once locked,
     * up to 5 and at least 6 s after the previous one. */
    public boolean allowStep(long now) {
        // Entries 60 s or older are dropped even when the call refuses. Locked example: steps at 0
        // s and 10 s with now at 14 s gives 4 s since the last, so false; at 16 s it passes with 2
        // of 5 used.
        while (!this.stepTimes.isEmpty() && now - ((Number) stepTimes.first()).longValue() >= 60_000L) {
            stepTimes.removeFirst();
        }
        if (!this.locked) {
            if (stepTimes.size() >= 12) {
                return false;
            }
        } else {
            if (!stepTimes.isEmpty()) {
                if (stepTimes.isEmpty()) {
                    throw new NoSuchElementException("ArrayDeque is empty.");
                }
                if (now - ((Number) stepTimes.last()).longValue() < 6000L) {
                    return false;
                }
            }
            if (stepTimes.size() >= 5) {
                return false;
            }
        }
        return true;
    }

    /** True while watching and the cooldown set after failed measurements has not run out. */
    public boolean inCooldown(long now) {
        return (mode == ScanMode.WATCH && cooldownUntil >= 0 && now < cooldownUntil);
    }

    /** Returns to watching with a fresh sample window starting now. */
    public void restartWatch(long now) {
        // Unlike reset, the window starts at now instead of -1, so full can turn true 1 s later;
        // stalled and measures are left as they are.
        this.mode = ScanMode.WATCH;
        this.samples.clear();
        this.windowStart = now;
        this.slowSince = -1;
    }

    public boolean update(boolean frameOk, double mix, boolean fpsMatch, long now, boolean codewordsOk) {
        this.timedOut = false;
        if (frameOk) {
            // A gap over 400 ms since the last good frame starts a new window at this frame; with
            // no good frame, such a gap empties the window and sets windowStart to -1, so full
            // stays false until frames resume.
            if ((this.lastSampleTime < 0) || (now - this.lastSampleTime > 400)) {
                this.samples.clear();
                this.windowStart = now;
            }
            this.lastSampleTime = now;
            this.samples.addLast(new Triple(now, mix, codewordsOk));
        } else if ((this.lastSampleTime >= 0) && now - this.lastSampleTime > 400) {
            this.samples.clear();
            this.windowStart = -1;
        }

        // keep only the samples of the last second
        while (!this.samples.isEmpty() && now - ((Number) ((Triple) this.samples.first()).getFirst()).longValue() > 1000) {
            this.samples.removeFirst();
        }
        // full needs a window at least 1000 ms old; the average stays -1 when no samples remain,
        // which fails every threshold below.
        boolean full = this.windowStart >= 0 && now - this.windowStart >= 1000;
        double average = -1.0;
        if (!this.samples.isEmpty()) {
            Iterator iterator = this.samples.iterator();
            double sum = 0.0;
            while (iterator.hasNext()) {
                sum = ((Number) ((Triple) iterator.next()).getSecond()).doubleValue() + sum;
            }
            average = sum / this.samples.size();
        }
        int hitCount = 0;
        if (!this.samples.isEmpty()) {
            Iterator iterator = this.samples.iterator();
            while (iterator.hasNext()) {
                if ((Boolean) ((Triple) iterator.next()).getThird()) {
                    hitCount++;
                    if (hitCount < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
        }

        // A low average with enough hits marks the signal as stalled; an
        // average above 0.3 for 1 s clears it again.
        if (full) {
            // Example: a full window averaging 0.18 with 3 or more codeword hits sets stalled and
            // locked; nothing in this class sets locked back to false.
            if (average >= 0.0 && average <= 0.2 && hitCount >= 3) {
                this.stalled = true;
                this.locked = true;
                this.slowSince = -1;
            }
            if (average > 0.3) {
                if (this.slowSince < 0) {
                    this.slowSince = now;
                }
                if (now - this.slowSince >= 1000) {
                    this.stalled = false;
                }
            } else {
                this.slowSince = -1;
            }
        }
        boolean steady = fpsMatch && 30.0 <= this.framePeriodMs && this.framePeriodMs <= 37.0;
        // OFF has no case, so in OFF update only maintains the window and the stalled flag and
        // returns false.
        switch (this.mode) {
            case MEASURE:
                // Samples count only from 300 ms after the step, and the step is judged once 900
                // ms have passed.
                if (frameOk && now - this.lastStepTime >= 300) {
                    this.measures.add(mix);
                    if (codewordsOk) {
                        this.hits++;
                    }
                }
                if (now - this.lastStepTime >= 900) {
                    if (this.measures.isEmpty()) {
                        // With nothing collected, the first time lastStepTime moves to now - 300,
                        // so collection resumes at once and judging retries 600 ms later; a later
                        // empty result returns to WATCH.
                        if (!this.warned) {
                            this.warned = true;
                            this.lastStepTime = now - 300;
                        } else {
                            this.restartWatch(now);
                        }
                        return false;
                    }
                    double allMeasured = 0;
                    int measuredCount = 0;
                    for (Object measure : this.measures) {
                        allMeasured += ((Number) measure).doubleValue();
                        measuredCount++;
                        if (measuredCount < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                    double eachVal = measuredCount == 0 ? Double.NaN : (allMeasured / measuredCount);
                    this.lastAverage = eachVal;
                    // An average under 0.15, or under 0.2 with at least 3 hits, counts as success:
                    // it locks, clears attempts and penalty, and resumes watching.
                    if (eachVal < 0.15 || (eachVal < 0.2 && this.hits >= 3)) {
                        this.stalled = true;
                        this.locked = true;
                        this.attempts = 0;
                        this.penalty = 0;
                        this.restartWatch(now);
                    } else {
                        this.attempts++;
                        // Failures allow 8 attempts before a lock and 3 after. Once they are used
                        // up, watching pauses 20 s at penalty 0 and 40 s at penalty 1, and penalty
                        // never goes above 1; otherwise the next step waits in WAIT with an 8 ms
                        // shift.
                        int maxAttempts = (!this.locked ? 8 : 3);
                        if (this.attempts >= maxAttempts) {
                            this.attempts = 0;
                            this.cooldownUntil = now + Math.min((long) 20000 << this.penalty, 40000);
                            this.penalty = Math.min((this.penalty + 1), 1);
                            this.restartWatch(now);
                        } else {
                            this.probe = 8.0;
                            this.mode = ScanMode.WAIT;
                        }
                    }
                }
                break;
            case WAIT:
                // WAIT gives up as soon as the signal stalls or timing turns unsteady; a refused
                // allowStep just keeps it waiting for a later call.
                if (this.stalled || !steady) {
                    this.restartWatch(now);
                    return false;
                }
                if (this.allowStep(now)) {
                    // Each step is judged on its own samples only.
                    this.measures.clear();
                    this.hits = 0;
                    this.stepShiftMs = this.probe;
                    this.count++;
                    this.stepTimes.addLast(now);
                    this.lastStepTime = now;
                    this.mode = ScanMode.STEP;
                    return true;
                }
                break;
            case STEP:
                // A step still in STEP after 3 s goes back to WATCH, with timedOut set for this
                // call only.
                if (now - this.lastStepTime >= 3000) {
                    this.restartWatch(now);
                    this.timedOut = true;
                }
                break;
            case WATCH:
                // A burst starts only on a full window that is not stalled, averages at least
                // 0.15, has steady timing, is out of cooldown and passes the rate limit; it resets
                // cumShiftMs, attempts and measures and fires a first 8 ms step.
                if (!full || this.stalled || average < 0.15 || !steady || this.inCooldown(now) || !this.allowStep(now)) {
                    break;
                }
                this.bursts++;
                this.cumShiftMs = 0.0;
                this.attempts = 0;
                this.measures.clear();
                this.hits = 0;
                this.stepShiftMs = 8.0;
                this.count++;
                this.stepTimes.addLast(now);
                this.lastStepTime = now;
                this.mode = ScanMode.STEP;
                return true;
        }
        return false;
    }
}
