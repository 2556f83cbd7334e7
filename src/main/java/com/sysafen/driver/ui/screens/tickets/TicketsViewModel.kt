package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.R

/**
 * Maps a ticket type to its label, ignoring surrounding whitespace and case. A missing or blank type
 * is labelled unknown; an unrecognized type gives null.
 */
fun ticketTypeLabelRes(type: String?): Int? = when (type?.trim()?.lowercase().orEmpty()) {
    "" -> R.string.tickets_type_unknown
    "inquiry" -> R.string.tickets_type_inquiry
    "help" -> R.string.tickets_type_help
    "complaint" -> R.string.tickets_type_complaint
    "issue" -> R.string.tickets_type_issue
    "advance" -> R.string.tickets_type_advance
    "absence_objection" -> R.string.tickets_type_absence_objection
    "leave" -> R.string.tickets_type_leave
    else -> null
}

/**
 * Normalized like ticket types: " Pending_Close " maps to the pending-close label, blank to
 * unknown, anything else to null.
 */
fun ticketStatusLabelRes(status: String?): Int? = when (status?.trim()?.lowercase().orEmpty()) {
    "" -> R.string.tickets_status_unknown
    "open" -> R.string.tickets_status_open
    "pending_close" -> R.string.tickets_status_pending_close
    "closed" -> R.string.tickets_status_closed
    else -> null
}

/**
 * Uses the same trim and case rules as the status label, so " Closed " counts. A null or blank
 * status is not closed.
 */
fun isTicketClosed(status: String?): Boolean = status?.trim()?.lowercase() == "closed"

/** The ticket types offered when opening a new ticket. */
val TICKET_TYPES: List<String> = listOf("inquiry", "help", "complaint", "issue", "advance", "leave")
