/*
 * Wraps HomeViewModel.endShift as a no-argument function value.
 */
package com.sysafen.driver.ui.screens.home

private class EndShiftAction(private val viewModel: HomeViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.endShift()
    }
}
