/*
 * Lazy-list row content that takes the FailedTicket at an index and shows it in FailedReplyBubble
 * with retry and discard callbacks.
 */
package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sysafen.driver.tickets.FailedTicket

internal class FailedReplyItem(
    private val items: List<Any?>,
    private val vm: TicketThreadViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a FailedTicket.
        val f = items[index] as FailedTicket
        val onRetry = remember(vm, f) { RetryFailedReply(vm, f) }
        val onDiscard = remember(vm, f) { DiscardFailedReply(vm, f) }
        FailedReplyBubble(f, onRetry, onDiscard)
    }
}
