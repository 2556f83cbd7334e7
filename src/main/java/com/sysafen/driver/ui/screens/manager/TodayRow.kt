package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.PortalAttendanceDto

/**
 * A single row of the manager's today attendance view, built from a PortalAttendanceDto:
 * { employeeId, name, state, scheduled{start,end}, lateMinutes, workedMinutes, overtimeMinutes }.
 *
 * Tolerant: name and the scheduled window may be absent.
 */
data class TodayRow(
    val employeeId: String,
    val name: String?,
    val state: AttendanceState,
    val scheduledStart: String?,
    val scheduledEnd: String?,
    val lateMinutes: Int,
    val workedMinutes: Int,
    val overtimeMinutes: Int,
) {
    /** Display-safe name; falls back to the employeeId when the name is blank or absent. */
    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: employeeId

    /** "09:00 – 17:00" or the start alone. */
    val shiftWindow: String?
        get() {
            // Blank strings count as absent, so a start of "  " gives no window and an end without
            // a start also gives null.
            val s = scheduledStart?.takeIf { it.isNotBlank() }
            val e = scheduledEnd?.takeIf { it.isNotBlank() }
            return when {
                s != null && e != null -> "$s – $e"
                s != null -> s
                else -> null
            }
        }

    companion object {
        /**
         * A missing employeeId becomes "", so displayName is "" when the name is absent too;
         * missing minute counts read as 0.
         */
        fun from(dto: PortalAttendanceDto): TodayRow = TodayRow(
            employeeId = dto.employeeId.orEmpty(),
            name = dto.name?.takeIf { it.isNotBlank() },
            state = AttendanceState.fromWire(dto.state),
            scheduledStart = dto.scheduled?.start,
            scheduledEnd = dto.scheduled?.end,
            lateMinutes = dto.lateMinutes ?: 0,
            workedMinutes = dto.workedMinutes ?: 0,
            overtimeMinutes = dto.overtimeMinutes ?: 0,
        )
    }
}
