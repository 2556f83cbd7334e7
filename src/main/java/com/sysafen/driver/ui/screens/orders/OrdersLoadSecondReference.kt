/*
 * Another () -> Unit adapter that runs load on the held view model.
 */
package com.sysafen.driver.ui.screens.orders

internal class OrdersLoadSecondReference(
    private val receiver: OrdersViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.load()
    }
}
