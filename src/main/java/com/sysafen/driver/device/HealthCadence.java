package com.sysafen.driver.device;

import kotlin.ranges.RangesKt;

/**
 * Throttles device-health reports to a clamped cadence. Pure and clock-injected so it can be
 * tested without a real clock.
 */
public final class HealthCadence {

    /** Lowest allowed report interval in seconds. */
    public static final int MIN_SEC = 60;

    /** Highest allowed report interval in seconds. */
    public static final int MAX_SEC = 900;

    public static final HealthCadence INSTANCE = new HealthCadence();

    private HealthCadence() {}

    /**
     * True iff a report is due: at least [intervalSecs] (clamped to [MIN_SEC,MAX_SEC]) has elapsed
     * since [lastAtMs]. [lastAtMs]<=0 = never reported → due. A clock skew (now<last) is treated
     * as due so a backwards clock never blocks reporting.
     */
    public boolean due(final long lastAtMs, final long nowMs, final int intervalSecs) {
        if (lastAtMs <= 0) {
            return true;
        }
        if (nowMs < lastAtMs) {
            return true;
        }
        // Example: lastAtMs 1,000,000 with interval 30 s clamps to 60 s, so a report is due from
        // nowMs 1,060,000 onward.
        return nowMs - lastAtMs >= intervalMs(intervalSecs);
    }

    /** Clamp the cadence (seconds) into the allowed band and return it as millis. */
    public long intervalMs(final int intervalSecs) {
        // The clamp runs before the multiply, so the result stays between 60,000 and 900,000 ms.
        // Zero or negative seconds become 60 s.
        return RangesKt.coerceIn(intervalSecs, MIN_SEC, MAX_SEC) * 1_000L;
    }
}
