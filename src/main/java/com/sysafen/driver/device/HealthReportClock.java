package com.sysafen.driver.device;

/**
 * Process-lifetime clock of the last full health-report send. A relaunched process starts at 0,
 * meaning "never sent".
 */
public final class HealthReportClock {

    public static final HealthReportClock INSTANCE = new HealthReportClock();

    /**
     * Volatile, so a mark made on one thread is seen by due() on another. There is no lock, so
     * concurrent marks keep whichever write lands last.
     */
    private static volatile long lastAt;

    private HealthReportClock() {}

    /** Record that a full snapshot was just sent. */
    public static void markReported(final long nowMs) {
        lastAt = nowMs;
    }

    /** True iff a report is due at [nowMs] for the given cadence (seconds). */
    public static boolean due(final long nowMs, final int intervalSecs) {
        // While lastAt is still 0, the cadence reports a report as due.
        return HealthCadence.INSTANCE.due(lastAt, nowMs, intervalSecs);
    }

    /** The last full-send epoch-ms (0 = never). */
    public static long lastReportAt() {
        return lastAt;
    }

    /** Reset to "never sent". */
    public static void reset() {
        lastAt = 0L;
    }
}
