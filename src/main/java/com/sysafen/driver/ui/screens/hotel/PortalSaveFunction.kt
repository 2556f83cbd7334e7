package com.sysafen.driver.ui.screens.hotel

/**
 * Save action of the profile edit card; forwards to [PortalProfileViewModel.save].
 */
internal class PortalSaveFunction(private val viewModel: PortalProfileViewModel) : () -> Unit {
    /**
     * Invoked from the edit card. All save logic lives in the ViewModel.
     */
    override fun invoke() {
        viewModel.save()
    }
}
