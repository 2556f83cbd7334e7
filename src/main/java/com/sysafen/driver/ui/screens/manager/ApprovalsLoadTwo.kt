/*
 * Wraps the view model's load call as a no-argument function value.
 */
package com.sysafen.driver.ui.screens.manager

private class ApprovalsLoadTwo(private val receiver: ApprovalsViewModel) : () -> Unit {
    override fun invoke() {
        receiver.load()
    }
}
