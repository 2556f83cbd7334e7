/*
 * Draws one failed-ticket row for a lazy-list index, and sends acknowledge and retry-with-location
 * taps to the view model using that ticket's client ticket id.
 */
package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.tickets.FailedTicket

class FailedTicketItemContent(
    private val items: List<FailedTicket>,
    private val vm: TicketsViewModel,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // An index outside items makes this lookup throw.
        val t = items[i]
        FailedTicketRow(
            ticket = t,
            onAcknowledge = { vm.acknowledgeFailedTicket(t.clientTicketId) },
            onRetryWithLocation = { vm.retryFailedTicketWithLocation(t.clientTicketId) },
        )
    }
}
