package com.sysafen.driver.data.repository

/**
 * What happened to an incident report.
 */
sealed class IncidentOutcome {
    /** Sent to the server. */
    data class Sent(val id: String) : IncidentOutcome()

    /** Queued for later sending. */
    data class Queued(val id: String) : IncidentOutcome()
}
