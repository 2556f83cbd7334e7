/*
 * Each invocation forwards the edited company text to viewModel.onCompany.
 */
package com.sysafen.driver.ui.screens.insurance

private class EditFormOnCompany(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(value: String) { viewModel.onCompany(value) }
}
