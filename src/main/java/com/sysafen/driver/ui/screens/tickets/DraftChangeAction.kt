package com.sysafen.driver.ui.screens.tickets

/** Reply-text change action — routes the draft text to the view-model. */
internal class DraftChangeAction(private val viewModel: TicketThreadViewModel) : (String) -> Unit {
    /**
     * Forwards the text unchanged, with no trimming or validation here.
     */
    override fun invoke(text: String) = viewModel.onDraftChange(text)
}
