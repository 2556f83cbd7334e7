package com.sysafen.driver.ui.screens.tickets

/** Second click action that reloads the ticket thread. */
internal class LoadThreadOnErrorAction(private val viewModel: TicketThreadViewModel) : () -> Unit {
    /**
     * Behaves exactly like LoadThreadAction: each click calls load().
     */
    override fun invoke() = viewModel.load()
}
