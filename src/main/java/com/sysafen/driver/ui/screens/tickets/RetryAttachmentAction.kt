package com.sysafen.driver.ui.screens.tickets

/** Retries the upload of the staged attachment at the given index. */
internal class RetryAttachmentAction(private val viewModel: TicketThreadViewModel) : (Int) -> Unit {
    /**
     * The index is forwarded as given, with no range check here.
     */
    override fun invoke(index: Int) = viewModel.retryAttachment(index)
}
