package com.sysafen.driver.tickets

/**
 * Pure duplicate decisions for ticket drafts, used by [TicketComms] before
 * parking a create or a reply.
 */
object TicketDrafts {
    /**
     * True when a pending create with the same trimmed [type] and the same
     * trimmed message is already awaiting delivery.
     */
    fun isDuplicateCreate(pending: List<QueuedTicket>, type: String, message: String): Boolean {
        // Only queued creates carry a ticket, so queued replies never match here.
        val text = message.trim()
        return pending.any { queued ->
            queued.ticket != null &&
                queued.ticket.type.trim() == type.trim() &&
                queued.ticket.message.trim() == text
        }
    }

    /** Same-ticket reply with identical trimmed text. */
    fun isDuplicateReply(pending: List<QueuedTicket>, ticketId: String, text: String): Boolean {
        val body = text.trim()
        // A queued entry with null ticketId or text never matches.
        return pending.any { queued ->
            queued.ticketId?.trim() == ticketId.trim() && queued.text?.trim() == body
        }
    }
}
