package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalScheduleDayDto

/**
 * Screen state for My Schedule. Loading starts true so the first frame shows progress, not an
 * empty list.
 */
data class MyScheduleUiState(
    val loading: Boolean = true,
    val range: HotelRange = HotelRange.THIS_MONTH,
    /** The active from/to date window. */
    val window: HotelDateWindow = HotelDateWindow("", ""),
    val days: List<PortalScheduleDayDto> = emptyList(),
    /** The server refused access to this schedule. */
    val forbidden: Boolean = false,
    /** Network failure; the last-loaded [days] stay visible. */
    val offline: Boolean = false,
    val error: String? = null,
    val sessionExpired: Boolean = false,
)
