package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.tickets.PendingTicket

class PendingTicketItemContent(
    private val items: List<PendingTicket>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, otherwise this lookup throws.
        val t = items[i]
        PendingTicketRow(t)
    }
}
