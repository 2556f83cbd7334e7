package com.sysafen.driver.ui.screens.tickets

/** Send-button action — sends the current reply. */
internal class SendAction(private val viewModel: TicketThreadViewModel) : () -> Unit {
    /**
     * Passes no arguments, so the content to send comes from the view-model.
     */
    override fun invoke() = viewModel.send()
}
