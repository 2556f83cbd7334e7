/*
 * Carries an attendance report decoded by Gson: the scope it covers, its rows, and a totals entry
 * that reuses the row type.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the JSON stay null.
 */
data class PortalAttendanceReportDto(
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("from") val from: String? = null,
    @SerializedName("to") val to: String? = null,
    @SerializedName("days") val days: Int? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("rows") val rows: List<PortalReportRowDto>? = null,
    @SerializedName("totals") val totals: PortalReportRowDto? = null
)
