package com.sysafen.driver.ui.screens.settings

/** Runs the update check on the bound view model. */
private class CheckForUpdatesAction(private val model: SettingsViewModel) : () -> Unit {
    /**
     * Function object, usable wherever a () -> Unit callback is expected.
     */
    override fun invoke() = model.checkForUpdates()
}
