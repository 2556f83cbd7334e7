/*
 * Each invocation forwards the edited coverage text to viewModel.onCoverage.
 */
package com.sysafen.driver.ui.screens.insurance

private class EditFormOnCoverage(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(value: String) { viewModel.onCoverage(value) }
}
