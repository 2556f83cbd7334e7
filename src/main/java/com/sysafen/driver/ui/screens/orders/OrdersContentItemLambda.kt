package com.sysafen.driver.ui.screens.orders

import com.sysafen.driver.data.remote.OrderDayDto

// Content type of a day row; all rows share the same (null) type.
class OrdersContentItemLambda(
    private val items: List<OrderDayDto>,
) : (Int) -> Any? {
    /**
     * The lookup throws for an index outside items, even though the result is ignored.
     */
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
