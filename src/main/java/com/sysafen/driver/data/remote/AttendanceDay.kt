package com.sysafen.driver.data.remote

import P.b

/**
 * Every field defaults to null, so a missing value stays distinct from zero.
 */
data class AttendanceDay(
    @b("status") val status: String? = null,
    @b("hours") val hours: Double? = null,
    @b("orders") val orders: Int? = null,
    @b("start") val start: Long? = null,
    @b("end") val end: Long? = null
)
