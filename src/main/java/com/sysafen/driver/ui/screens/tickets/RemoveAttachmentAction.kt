package com.sysafen.driver.ui.screens.tickets

/** Removes the staged attachment at the given index. */
internal class RemoveAttachmentAction(private val viewModel: TicketThreadViewModel) : (Int) -> Unit {
    /**
     * The index is forwarded as given, with no range check here.
     */
    override fun invoke(index: Int) = viewModel.removeAttachment(index)
}
