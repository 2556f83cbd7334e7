package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.tickets.FailedTicket

/**
 * Each call retries the bound failure f through vm.
 */
private class RetryFailureAction(
    private val vm: TicketsViewModel,
    private val f: FailedTicket,
) : () -> Unit {
    override operator fun invoke() {
        vm.retryFailure(f)
    }
}
