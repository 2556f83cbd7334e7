/*
 * Maps a single-day JSON payload into one Gson-parsed object that nests attendance, schedule,
 * leave, rules and hotel objects beside check-in flags and a server timestamp.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalTodayDto(
    @SerializedName("date") val date: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("attendance") val attendance: PortalAttendanceDto? = null,
    @SerializedName("schedule") val schedule: PortalScheduleDayDto? = null,
    @SerializedName("leave") val leave: PortalLeaveDto? = null,
    @SerializedName("rules") val rules: PortalAttendanceRulesDto? = null,
    @SerializedName("canCheckIn") val canCheckIn: Boolean? = null,
    @SerializedName("canCheckOut") val canCheckOut: Boolean? = null,
    @SerializedName("hotel") val hotel: PortalHotelDto? = null,
    @SerializedName("serverTs") val serverTs: Long? = null,
) {
    /**
     * Uses the top-level state first and falls back to attendance.state only when it is null; with
     * state null and attendance.state set, the attendance value is returned, and with both null,
     * null is returned.
     */
    val dayState: String?
        get() = state ?: attendance?.state
}
