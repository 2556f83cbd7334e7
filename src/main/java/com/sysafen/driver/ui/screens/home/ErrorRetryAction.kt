/*
 * No-argument action that calls HomeViewModel.refreshAll each time it is invoked.
 */
package com.sysafen.driver.ui.screens.home

internal class ErrorRetryAction(private val viewModel: HomeViewModel) : () -> Unit {
    override operator fun invoke() {
        viewModel.refreshAll()
    }
}
