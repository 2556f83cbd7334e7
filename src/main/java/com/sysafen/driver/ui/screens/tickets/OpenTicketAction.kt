package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.data.remote.TicketDto

/**
 * The row open action; a ticket without a [TicketDto.key] is not opened.
 */
internal class OpenTicketAction(
    private val t: TicketDto,
    private val onOpenTicket: (String) -> Unit,
) : () -> Unit {
    override operator fun invoke() {
        // A null key returns early, so onOpenTicket never receives null.
        val it: String = t.key ?: return
        onOpenTicket(it)
    }
}
