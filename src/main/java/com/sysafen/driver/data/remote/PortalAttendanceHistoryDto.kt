/*
 * Groups one employee's attendance rows under the from/to strings sent with them; any field may be
 * null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalAttendanceHistoryDto(
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("from") val from: String? = null,
    @SerializedName("to") val to: String? = null,
    @SerializedName("rows") val rows: List<PortalAttendanceDto>? = null
)
