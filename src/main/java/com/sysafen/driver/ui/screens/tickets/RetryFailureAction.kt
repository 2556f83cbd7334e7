/*
 * Wraps a retry of a captured FailedTicket as a no-argument callback, once for
 * TicketThreadViewModel and once for TicketsViewModel.
 */
package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.tickets.FailedTicket

/**
 * RETRY action for a failed ticket — dispatches to the view-model.
 */
internal class RetryFailedReply(
    private val viewModel: TicketThreadViewModel,
    private val ticket: FailedTicket,
) : () -> Unit {
    override fun invoke() = viewModel.retryFailure(ticket)
}

/**
 * The ticket is fixed at construction, so each call retries that same failure on TicketsViewModel.
 */
internal class RetryFailureAction(
    private val vm: TicketsViewModel,
    private val f: FailedTicket,
) : () -> Unit {
    override operator fun invoke() {
        vm.retryFailure(f)
    }
}
