/*
 * Passes a nullable String to the view model's submit through a function value.
 */
package com.sysafen.driver.ui.screens.manager

private class ApprovalsSubmitReference(private val receiver: ApprovalsViewModel) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        receiver.submit(p1)
    }
}
