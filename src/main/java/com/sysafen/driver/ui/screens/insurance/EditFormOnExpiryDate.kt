/*
 * Each invocation forwards the edited expiry text to viewModel.onExpiryDate.
 */
package com.sysafen.driver.ui.screens.insurance

private class EditFormOnExpiryDate(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(value: String) { viewModel.onExpiryDate(value) }
}
