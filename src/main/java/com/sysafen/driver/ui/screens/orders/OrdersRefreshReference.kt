/*
 * Adapts the view model's refresh call into a () -> Unit callback.
 */
package com.sysafen.driver.ui.screens.orders

internal class OrdersRefreshReference(
    private val receiver: OrdersViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.refresh()
    }
}
