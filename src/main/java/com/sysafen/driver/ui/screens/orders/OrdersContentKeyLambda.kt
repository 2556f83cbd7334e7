package com.sysafen.driver.ui.screens.orders

import com.sysafen.driver.data.remote.OrderDayDto

// Builds the lazy-list key for the day at the given index.
class OrdersContentKeyLambda(
    private val key: Function2<Int, OrderDayDto, Any?>,
    private val items: List<OrderDayDto>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items; the key gets both the index
     * and its day.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(index, items[index])
    }
}
