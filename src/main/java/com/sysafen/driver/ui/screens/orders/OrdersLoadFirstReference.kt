/*
 * Adapts the view model's load call into a () -> Unit callback.
 */
package com.sysafen.driver.ui.screens.orders

internal class OrdersLoadFirstReference(
    private val receiver: OrdersViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.load()
    }
}
