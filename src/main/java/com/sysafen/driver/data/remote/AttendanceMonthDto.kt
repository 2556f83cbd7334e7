/*
 * Gson-mapped month of attendance: the absence list and count, an availability flag, a
 * recorded-day count and day entries keyed by string.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing key leaves the counts at 0, the flag false, and the
 * list or map null.
 */
data class AttendanceMonthDto(
    @SerializedName("month") val month: String? = null,
    @SerializedName("absences") val absences: List<String>? = null,
    @SerializedName("absenceCount") val absenceCount: Int = 0,
    @SerializedName("absencesAvailable") val absencesAvailable: Boolean = false,
    @SerializedName("days") val days: Map<String, AttendanceMonthDayDto>? = null,
    @SerializedName("recordedDays") val recordedDays: Int = 0
)
