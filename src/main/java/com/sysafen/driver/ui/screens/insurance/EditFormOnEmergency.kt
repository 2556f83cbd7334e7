/*
 * Each invocation forwards the edited emergency text to viewModel.onEmergency.
 */
package com.sysafen.driver.ui.screens.insurance

private class EditFormOnEmergency(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(value: String) { viewModel.onEmergency(value) }
}
