package com.sysafen.driver.ui.screens.tickets

/** Click action that reloads the ticket thread. */
internal class LoadThreadAction(private val viewModel: TicketThreadViewModel) : () -> Unit {
    /**
     * Each click calls the view-model's load() for a full reload.
     */
    override fun invoke() = viewModel.load()
}
