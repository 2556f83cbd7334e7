/*
 * Wraps CoachViewModel.load as a no-argument callback; each invocation calls load once.
 */
package com.sysafen.driver.ui.screens.coach

private class CoachLoadSecond(
    private val viewModel: CoachViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.load()
}
