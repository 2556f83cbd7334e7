package com.sysafen.driver.perfalerts

/**
 * Canonical performance-alert vocabulary. Every status / severity arriving
 * off the wire is coerced into one of these (unknown values degrade to a
 * defensive default in [PerfAlertMapper], never a crash), so the UI only
 * ever branches on a known-good set.
 */
object PerfAlertVocabulary {
    /** Coerced severity scale, ordered least → most urgent. */
    val SEVERITIES: List<String> = listOf("low", "medium", "high", "critical")

    /** Every lifecycle status. */
    val STATUSES: List<String> = listOf(
        "CREATED", "SENT", "DELIVERED", "READ",
        "ACKNOWLEDGED", "RESOLVED", "ESCALATED", "FAILED",
    )

    /**
     * Unknown severities become "medium", one step above the `low` floor that severityRank gives
     * an unlisted string.
     */
    const val DEFAULT_SEVERITY = "medium"
    /**
     * Unrecognised statuses become SENT, which places them in the NEW pane.
     */
    const val DEFAULT_STATUS = "SENT"

    /**
     * Position of [severity] on the coerced scale ([SEVERITIES]) — an unknown
     * value ranks at the `low` floor.
     */
    fun severityRank(severity: String): Int = SEVERITIES.indexOf(severity).coerceAtLeast(0)
}
