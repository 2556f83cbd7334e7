/*
 * Wraps HomeViewModel.startShift as a no-argument function value.
 */
package com.sysafen.driver.ui.screens.home

private class StartShiftAction(private val viewModel: HomeViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.startShift()
    }
}
