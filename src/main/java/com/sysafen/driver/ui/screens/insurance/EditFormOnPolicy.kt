/*
 * Each invocation forwards the edited policy text to viewModel.onPolicy.
 */
package com.sysafen.driver.ui.screens.insurance

private class EditFormOnPolicy(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(value: String) { viewModel.onPolicy(value) }
}
