package com.sysafen.driver.data.remote

import P.b

/**
 * The counts and flag default to 0 and false. Month, absences and days default to null.
 */
data class AttendanceMonthDto(
    @b("month") val month: String? = null,
    @b("absences") val absences: List<String>? = null,
    @b("absenceCount") val absenceCount: Int = 0,
    @b("absencesAvailable") val absencesAvailable: Boolean = false,
    @b("days") val days: Map<String, AttendanceMonthDayDto>? = null,
    @b("recordedDays") val recordedDays: Int = 0
)
