package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.data.remote.TicketDto
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PendingTicket

/**
 * Screen state for the ticket list and the new-ticket form.
 */
data class TicketsUiState(
    val loading: Boolean = true,
    val tickets: List<TicketDto> = emptyList(),
    val errorText: String? = null,
    /** Locale-independent failure. */
    val errorRes: Int? = null,
    val offline: Boolean = false,
    val authExpired: Boolean = false,
    val form: NewTicketForm = NewTicketForm(),
    /** This driver's locally queued tickets. */
    val pending: List<PendingTicket> = emptyList(),
    val failures: List<FailedTicket> = emptyList(),
    /** Locale-independent one-shot notice. */
    val noticeRes: Int? = null,
) {
    /** Nothing to show at all. Queued or failed work is something to show, not an empty list. */
    val empty: Boolean get() = !loading && !failed && tickets.isEmpty() && pending.isEmpty() && failures.isEmpty()

    /**
     * Either a text or a resource error counts, so a failed load keeps empty false.
     */
    val failed: Boolean get() = errorText != null || errorRes != null
}
