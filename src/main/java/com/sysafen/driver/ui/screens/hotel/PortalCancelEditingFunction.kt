package com.sysafen.driver.ui.screens.hotel

/**
 * Cancel action of the profile edit card; forwards to [PortalProfileViewModel.cancelEditing].
 */
internal class PortalCancelEditingFunction(private val viewModel: PortalProfileViewModel) : () -> Unit {
    /**
     * Discarding edits is left entirely to the ViewModel. Nothing is reset here.
     */
    override fun invoke() {
        viewModel.cancelEditing()
    }
}
