/*
 * Renders one ticket row by index and wires a tap to open that ticket by its key.
 */
package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sysafen.driver.data.remote.TicketDto

/**
 * The row body of the `items` block, given the row's index.
 */
internal class TicketItemContent(
    private val items: List<TicketDto>,
    private val onOpenTicket: (String) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val t = items[index]
        // Keyed on the ticket and the callback, so the same action instance is kept across
        // recompositions until either one changes.
        val openTicket: () -> Unit = remember(t, onOpenTicket) {
            OpenTicketAction(t, onOpenTicket)
        }
        TicketRow(t, onClick = openTicket)
    }
}
