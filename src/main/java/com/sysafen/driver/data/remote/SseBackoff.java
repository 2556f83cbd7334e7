package com.sysafen.driver.data.remote;

import kotlin.ranges.RangesKt;

/**
 * Capped exponential backoff with deterministic jitter for the event-stream reconnect loop.
 *
 * Attempts are 1-based. Base by attempt is 2^(attempt-1) × BASE_MS, capped at MAX_MS. The jitter
 * is deterministic given the passed-in `[0,1)` draw so the curve is unit-testable: the returned
 * delay is half the base plus up to another half, so it is never less than half the base and
 * never more than the base. Once MAX_ATTEMPTS is reached {@link #exhausted} reports true so the
 * caller can stop retrying.
 */
public final class SseBackoff {

    /** Delay base for the first attempt. */
    public static final long BASE_MS = 2_000L;
    /** Ceiling on any single computed base. */
    public static final long MAX_MS = 60_000L;
    /** After this many consecutive failures the caller should stop. */
    public static final int MAX_ATTEMPTS = 8;

    public static final SseBackoff INSTANCE = new SseBackoff();

    private SseBackoff() {}

    /**
     * Stateless, deterministic given [jitter] (clamped into `[0,1)`). The result lies in
     * `[base/2, base]`, where base is the capped exponential value for [attempt].
     */
    public static long delayMs(final int attempt, final double jitter) {
        if (attempt < 1) {
            throw new IllegalArgumentException("attempt is 1-based");
        }
        long capped = 1;
        // Doubling stops at MAX_MS / BASE_MS = 30, so attempts 1, 2 and 3 give bases of 2 s, 4 s
        // and 8 s, and attempt 6 onward gives 60 s. The 20-step bound keeps a huge attempt from
        // looping long.
        for (int i = 0; i < Math.min(attempt - 1, 20); i++) {
            capped *= 2;
            if (capped >= MAX_MS / BASE_MS) {
                capped = MAX_MS / BASE_MS;
                break;
            }
        }
        long base = Math.min(MAX_MS, BASE_MS * capped);
        long half = base / 2;
        // Out-of-range draws are pulled into [0, 0.999999]. Example: base 8,000 ms with jitter 0.5
        // gives 4,000 + 2,000 = 6,000 ms.
        double clamped = RangesKt.coerceIn(jitter, 0.0, 0.999999);
        return half + (long) (half * clamped);
    }

    /** Whether the loop has used its overall retry budget. */
    public static boolean exhausted(final int attempt) {
        // Attempt 8 or higher counts as spent; attempt 7 still retries.
        return attempt >= MAX_ATTEMPTS;
    }
}
