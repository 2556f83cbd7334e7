/*
 * Gson-mapped snapshot of one day's attendance for a hotel and department. It sorts attendance
 * records into present, absent, late and on-leave lists, and keeps totals in a separate counts
 * object.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key leaves a list null rather than empty, and callers
 * must handle both.
 */
data class PortalManageTodayDto(
    @SerializedName("date") val date: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("present") val present: List<PortalAttendanceDto>? = null,
    @SerializedName("absent") val absent: List<PortalAttendanceDto>? = null,
    @SerializedName("late") val late: List<PortalAttendanceDto>? = null,
    @SerializedName("onLeave") val onLeave: List<PortalAttendanceDto>? = null,
    @SerializedName("counts") val counts: PortalTodayCountsDto? = null,
)
