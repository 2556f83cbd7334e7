package com.sysafen.driver.ui.screens.inbox

/** A resolved tap target. */
sealed class InboxTarget {
    /** A declared route that needs no argument. */
    data class Plain(val route: String) : InboxTarget()
    /**
     * InboxRouting.target builds these two only after isId accepts the id.
     */
    data class PerfAlert(val alertId: String) : InboxTarget()
    data class TicketThread(val ticketId: String) : InboxTarget()
    /** Nothing to navigate to (no/unknown route, or a malformed id). */
    object None : InboxTarget()
}
