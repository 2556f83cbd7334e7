/*
 * Pairs a queued ticket's payload with its entry id.
 */
package com.sysafen.driver.tickets

/**
 * Both fields are non-null, unlike the nullable on-disk records.
 */
data class PendingTicket(val entryId: String, val payload: QueuedTicket)
