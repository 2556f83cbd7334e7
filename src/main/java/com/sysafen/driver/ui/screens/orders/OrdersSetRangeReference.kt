/*
 * Forwards each Int given to this (Int) -> Unit callback to setRange.
 */
package com.sysafen.driver.ui.screens.orders

internal class OrdersSetRangeReference(
    private val receiver: OrdersViewModel,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        receiver.setRange(value)
    }
}
