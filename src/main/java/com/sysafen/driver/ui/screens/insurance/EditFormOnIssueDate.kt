/*
 * Each invocation forwards the edited issue-date text to viewModel.onIssueDate.
 */
package com.sysafen.driver.ui.screens.insurance

private class EditFormOnIssueDate(private val viewModel: InsuranceViewModel) : (String) -> Unit {
    override fun invoke(value: String) { viewModel.onIssueDate(value) }
}
