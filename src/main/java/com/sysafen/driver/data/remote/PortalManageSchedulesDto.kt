package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** The managed roster of a hotel, grouped by day. */
data class PortalManageSchedulesDto(
    @SerializedName("days") val days: List<Day>? = null,
) {
    /** One day's rows; a row without a date takes [date]. */
    data class Day(
        @SerializedName("date") val date: String? = null,
        @SerializedName("rows") val rows: List<PortalScheduleDayDto>? = null,
    )
}
