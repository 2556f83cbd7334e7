/*
 * A no-argument callable that calls the view model's openForm on each invocation.
 */
package com.sysafen.driver.ui.screens.tickets

internal class OpenFormAction(
    private val viewModel: TicketsViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.openForm()
    }
}
