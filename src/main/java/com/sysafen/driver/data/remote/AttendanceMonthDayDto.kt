package com.sysafen.driver.data.remote

import P.b

/**
 * Same fields as AttendanceDay. All are nullable, so an absent value stays null rather than zero.
 */
data class AttendanceMonthDayDto(
    @b("status") val status: String? = null,
    @b("hours") val hours: Double? = null,
    @b("orders") val orders: Int? = null,
    @b("start") val start: Long? = null,
    @b("end") val end: Long? = null
)
