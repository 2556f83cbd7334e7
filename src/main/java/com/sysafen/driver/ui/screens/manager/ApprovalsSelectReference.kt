/*
 * Wraps the view model's select call as a function value that takes an ApprovalQueue.
 */
package com.sysafen.driver.ui.screens.manager

private class ApprovalsSelectReference(private val receiver: ApprovalsViewModel) : (ApprovalQueue) -> Unit {
    override fun invoke(p1: ApprovalQueue) {
        receiver.select(p1)
    }
}
