package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.data.remote.TicketDto
import com.sysafen.driver.data.remote.TicketMessage
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PendingTicket

/**
 * Screen state for one ticket thread. The getters are recomputed on every read, so copy() needs
 * only the stored fields.
 */
data class TicketThreadUiState(
    val loading: Boolean = true,
    val ticket: TicketDto? = null,
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    /** The follow-up being typed. */
    val draft: String = "",
    val sending: Boolean = false,
    val sendError: String? = null,
    /** Follow-up attachments. */
    val attachments: List<FormAttachment> = emptyList(),
    val pending: List<PendingTicket> = emptyList(),
    val failures: List<FailedTicket> = emptyList(),
    val notice: Int? = null,
) {
    /** A loaded, open ticket, nothing sending or uploading, and a non-blank draft. */
    val canSend: Boolean
        get() = ticket != null && !closed && !sending && !uploading && draft.isNotBlank()

    /** The ticket no longer accepts replies. */
    val closed: Boolean
        get() = ticket != null && !ticket.isRepliable

    /** A follow-up still uploading may not be sent. */
    val uploading: Boolean get() = attachments.any { it.state == UploadState.UPLOADING }

    /** True while another follow-up may still be added (at most three). */
    val canAttach: Boolean get() = attachments.size < 3 && !sending

    /**
     * The ticket's own non-blank opening message, if any, followed by its ordered messages.
     * Empty until the ticket has been fetched.
     */
    val messages: List<TicketMessage>
        get() {
            val current = ticket ?: return emptyList()
            // A blank opening message is dropped rather than listed.
            val body = current.message?.takeIf(String::isNotBlank)
            // The opening message is credited to "driver" and carries the ticket's creation time.
            val initial = body?.let { TicketMessage("driver", it, current.createdAt) }
            // listOfNotNull adds nothing when there is no opening message.
            return listOfNotNull(initial) + current.orderedMessages()
        }
}
