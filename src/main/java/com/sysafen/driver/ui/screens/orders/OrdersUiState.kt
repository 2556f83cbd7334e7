/*
 * Immutable state for the orders screen; its getters derive the day list and the failed and empty
 * flags from the stored fields.
 */
package com.sysafen.driver.ui.screens.orders

import com.sysafen.driver.data.remote.OrderDayDto
import com.sysafen.driver.data.remote.OrdersRangeDto

data class OrdersUiState(
    val loading: Boolean = true,
    val refreshing: Boolean = false,
    val rangeDays: Int = 30,
    val today: OrderDayDto? = null,
    val range: OrdersRangeDto? = null,
    val error: String? = null,
    val errorRes: Int? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /**
     * Reverses range.days, so [d1, d2, d3] becomes [d3, d2, d1]; a null range gives an empty list.
     */
    val days: List<OrderDayDto>
        get() = (range?.days ?: emptyList()).reversed()

    /**
     * An error recorded while offline does not count as failed.
     */
    val failed: Boolean
        get() = (error != null || errorRes != null) && !offline

    /**
     * Also true when range is null, but only once loading is false and there is no failure or
     * offline flag; the default state is never empty.
     */
    val isEmpty: Boolean
        get() = !loading && !failed && !offline && (range?.days?.isEmpty() != false)
}
