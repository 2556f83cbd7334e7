package com.sysafen.driver.perfalerts

/**
 * PerfAlertView — the 6 filter panes of the Performance-Alerts hub.
 * Each pane carries the [query] value it is requested with and filters
 * alerts client-side via [matches].
 */
enum class PerfAlertView(val query: String) {
    /**
     * Lower-case queries name panes that are not a single status; upper-case ones equal a
     * canonical status in PerfAlertVocabulary.STATUSES.
     */
    NEW("new"),
    UNREAD("unread"),
    ACKNOWLEDGED("ACKNOWLEDGED"),
    RESOLVED("RESOLVED"),
    ESCALATED("ESCALATED"),
    HISTORY("history");

    /** True when [a] belongs in this pane. Pure — no server involvement. */
    fun matches(a: PerfAlert): Boolean = when (this) {
        // Unknown statuses are mapped to SENT, so they land in this pane. Panes can overlap:
        // HISTORY repeats ACKNOWLEDGED and RESOLVED.
        NEW -> a.status == "SENT" || a.status == "DELIVERED"
        UNREAD -> !a.isRead && !a.isResolved
        ACKNOWLEDGED -> a.status == "ACKNOWLEDGED"
        RESOLVED -> a.status == "RESOLVED"
        ESCALATED -> a.status == "ESCALATED"
        HISTORY -> a.status == "RESOLVED" || a.status == "ACKNOWLEDGED"
    }
}
