package com.sysafen.driver.ui.screens.settings

/**
 * Method reference `vm::startDelete` as a Function0.
 */
private class StartDeleteReference(
    private val receiver: SettingsViewModel,
) : Function0<Unit> {
    /**
     * Every call forwards to startDelete on the same held view model.
     */
    override fun invoke() {
        receiver.startDelete()
    }
}
