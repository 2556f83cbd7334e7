/*
 * Builds the Today Board screen state from a portal DTO: from turns each status list into rows,
 * groups them in the fixed order late, absent, on leave, present, and takes counts from
 * TodayCounts.from.
 */
package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalAttendanceDto
import com.sysafen.driver.data.remote.PortalManageTodayDto

data class TodayBoardUiState(
    val loading: Boolean = true,
    val date: String? = null,
    val counts: TodayCounts = TodayCounts(),
    val groups: List<TodayGroup> = emptyList(),
    val failure: ManagerFailure? = null,
    val sessionExpired: Boolean = false,
) {
    /** True once loaded with no failure and every group empty. */
    val empty: Boolean get() = !loading && failure == null && groups.all { it.rows.isEmpty() }

    companion object {
        /**
         * A null list and null entries yield nothing, and rows with a blank employeeId are dropped
         * after mapping.
         */
        private fun List<PortalAttendanceDto?>?.toRows(): List<TodayRow> =
            orEmpty().filterNotNull().map(TodayRow::from).filter { it.employeeId.isNotBlank() }

        fun from(dto: PortalManageTodayDto): TodayBoardUiState {
            // Empty groups are removed, so a board with no rows has no groups, and empty is then
            // true.
            val groups = listOf(
                TodayGroup(TodayGroupKind.LATE, dto.late.toRows()),
                TodayGroup(TodayGroupKind.ABSENT, dto.absent.toRows()),
                TodayGroup(TodayGroupKind.ON_LEAVE, dto.onLeave.toRows()),
                TodayGroup(TodayGroupKind.PRESENT, dto.present.toRows()),
            ).filter { it.rows.isNotEmpty() }
            // Failure stays null and sessionExpired false, so this whole state replaces any
            // earlier failure.
            return TodayBoardUiState(
                loading = false,
                date = dto.date,
                counts = TodayCounts.from(dto),
                groups = groups,
            )
        }
    }
}
