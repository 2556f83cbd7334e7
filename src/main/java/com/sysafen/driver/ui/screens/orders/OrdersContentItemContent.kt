/*
 * Draws the lazy-list row at index i by handing DayRow the day taken from items, that index, and
 * the size of days as the total count; an index outside items makes get throw.
 */
package com.sysafen.driver.ui.screens.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.sysafen.driver.data.remote.OrderDayDto

// Renders one day row of the orders list.
class OrdersContentItemContent(
    private val items: List<OrderDayDto>,
    private val days: List<OrderDayDto>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        DayRow(
            items.get(i),
            i,
            days.size,
        )
    }
}
