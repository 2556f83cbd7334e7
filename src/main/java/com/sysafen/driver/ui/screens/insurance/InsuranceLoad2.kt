/*
 * Each invocation calls viewModel.load once, with no arguments.
 */
package com.sysafen.driver.ui.screens.insurance

private class InsuranceLoad2(private val viewModel: InsuranceViewModel) : () -> Unit {
    override fun invoke() { viewModel.load() }
}
