/*
 * A no-argument callable that calls the view model's load on each invocation.
 */
package com.sysafen.driver.ui.screens.tickets

private class LoadTicketsAction(
    private val viewModel: TicketsViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.load()
    }
}
