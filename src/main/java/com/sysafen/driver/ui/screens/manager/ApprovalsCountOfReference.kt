/*
 * Wraps ApprovalsUiState.countOf as a function value that maps an ApprovalQueue to an Int.
 */
package com.sysafen.driver.ui.screens.manager

private class ApprovalsCountOfReference(private val receiver: ApprovalsUiState) : (ApprovalQueue) -> Int {
    override fun invoke(p1: ApprovalQueue) = receiver.countOf(p1)
}
