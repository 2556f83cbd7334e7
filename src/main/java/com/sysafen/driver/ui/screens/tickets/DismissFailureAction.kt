package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.tickets.FailedTicket

/** DISMISS action for a failed ticket — dispatches to the view-model. */
internal class DismissFailureAction(
    private val viewModel: TicketThreadViewModel,
    private val ticket: FailedTicket,
) : () -> Unit {
    /**
     * Bound to one FailedTicket, so each failed entry gets its own instance.
     */
    override fun invoke() = viewModel.dismissFailure(ticket)
}
