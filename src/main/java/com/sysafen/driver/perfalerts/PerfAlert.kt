package com.sysafen.driver.perfalerts

import com.sysafen.driver.config.LocalizedText

/**
 * A performance alert as seen by the driver app.
 */
data class PerfAlert(
    val id: String,
    val platform: PerfAlertPlatform = PerfAlertPlatform(),
    val ruleId: String = "",
    val alertType: String = "",
    val severity: String = "medium",
    val title: LocalizedText = LocalizedText(),
    val body: LocalizedText = LocalizedText(),
    val metrics: PerfAlertMetrics = PerfAlertMetrics(),
    val periodKey: String = "",
    val status: String = "SENT",
    val escalationLevel: Int = 0,
    val createdAt: Long = 0L,
    val sentAt: Long? = null,
    val deliveredAt: Long? = null,
    val readAt: Long? = null,
    val acknowledgedAt: Long? = null,
    val resolvedAt: Long? = null,
    val escalatedAt: Long? = null,
) {
    /**
     * Acknowledging or resolving counts as reading, so such an alert is read even when readAt was
     * never set.
     */
    val isRead: Boolean get() = readAt != null || acknowledgedAt != null || resolvedAt != null

    /** Acted on by the driver, judged by timestamp or status. */
    val isAcknowledged: Boolean
        get() = acknowledgedAt != null ||
                status == "ACKNOWLEDGED" ||
                status == "RESOLVED"

    val isResolved: Boolean get() = status == "RESOLVED" || resolvedAt != null

    /** Still asking for the driver's attention. */
    val isAwaitingDriver: Boolean
        get() = !isRead && !isResolved &&
                status != "FAILED" &&
                status != "CREATED"

    /**
     * Optimistically applies the acknowledge to the in-memory alert, also
     * marking it read if it was not yet.
     */
    fun withLocalAck(now: Long): PerfAlert {
        // Already acknowledged: return the same instance so repeated taps keep the first
        // acknowledge time.
        if (acknowledgedAt != null) return this
        // Status moves only from the states in ACK_FROM; any other status, such as RESOLVED, is
        // kept while the timestamps are still set.
        return copy(
            status = if (status in ACK_FROM) "ACKNOWLEDGED" else status,
            readAt = readAt ?: now,
            acknowledgedAt = now
        )
    }

    /** Optimistic mark-as-read. */
    fun withLocalRead(now: Long): PerfAlert {
        // Already read: no copy is made, and the first readAt is kept.
        if (readAt != null) return this
        return copy(
            status = if (status == "SENT" || status == "DELIVERED") {
                "READ"
            } else {
                status
            },
            readAt = now
        )
    }

    private companion object {
        val ACK_FROM =
            setOf("SENT", "DELIVERED", "READ", "ESCALATED")
    }
}
