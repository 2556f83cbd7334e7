/*
 * Wraps the view model's dismissConfirm call as a no-argument function value.
 */
package com.sysafen.driver.ui.screens.manager

private class ApprovalsDismissReference(private val receiver: ApprovalsViewModel) : () -> Unit {
    override fun invoke() {
        receiver.dismissConfirm()
    }
}
