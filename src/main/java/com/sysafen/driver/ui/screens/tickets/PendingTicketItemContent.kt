package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.tickets.PendingTicket

/**
 * Renders the [PendingTicket] at the given index of the thread list as a [PendingReplyBubble].
 */
@Composable
internal fun LazyItemScope.PendingTicketItemContent(items: List<Any>, index: Int) =
    PendingReplyBubble(items[index] as PendingTicket)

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
