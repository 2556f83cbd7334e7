package com.sysafen.driver.ui.screens.attendance

/**
 * One row in the driver's attendance history: date, status, hours, orders
 * plus start and end values for the time range.
 */
data class AttendanceDayRow(
    val date: String,
    val status: String? = null,
    val hours: Double? = null,
    val orders: Int? = null,
    val start: Long? = null,
    val end: Long? = null,
    val absent: Boolean = false,
    val unrecorded: Boolean = false,
)
