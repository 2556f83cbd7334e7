/*
 * Wraps dismissal of a captured FailedTicket as a no-argument callback, once for
 * TicketThreadViewModel and once for TicketsViewModel.
 */
package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.tickets.FailedTicket

/** DISMISS action for a failed ticket — dispatches to the view-model. */
internal class DiscardFailedReply(
    private val viewModel: TicketThreadViewModel,
    private val ticket: FailedTicket,
) : () -> Unit {
    override fun invoke() = viewModel.dismissFailure(ticket)
}

/**
 * The ticket is fixed at construction, so every call dismisses that same failure.
 */
internal class DismissFailureAction(
    private val vm: TicketsViewModel,
    private val f: FailedTicket,
) : () -> Unit {
    override operator fun invoke() {
        vm.dismissFailure(f)
    }
}
