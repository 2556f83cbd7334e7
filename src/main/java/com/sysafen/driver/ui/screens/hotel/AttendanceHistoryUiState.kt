package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.PortalAttendanceDto

/**
 * UI state for the My Attendance screen. [rows] are newest-first; summary
 * counts are derived.
 *
 * [offline] / [error] carry the human-readable copy a caught
 * [com.sysafen.driver.data.remote.OfflineException] or other failure is
 * surfaced through.
 */
internal data class AttendanceHistoryUiState(
    val loading: Boolean = true,
    val range: HotelRange = HotelRange.THIS_MONTH,
    val window: HotelDateWindow = HotelDateWindow("", ""),
    val rows: List<PortalAttendanceDto> = emptyList(),
    val forbidden: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    val sessionExpired: Boolean = false,
) {
    /**
     * Each count is recomputed from rows on every read, so it always matches the loaded range and
     * is zero while rows is empty.
     */
    val presentDays: Int get() = rows.count { isPresentLike(AttendanceState.fromWire(it.state)) }
    val absentDays: Int get() = rows.count { AttendanceState.fromWire(it.state) == AttendanceState.ABSENT }
    val lateDays: Int get() = rows.count { AttendanceState.fromWire(it.state) == AttendanceState.LATE }

}
